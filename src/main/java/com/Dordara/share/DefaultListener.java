/*
 * Reports the outcome of a share with a short toast on the given activity: every onComplete
 * variant shows the success text, onError shows the failure text, and onCancel shows nothing.
 */
package com.Dordara.share;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

import org.json.JSONArray;
import org.json.JSONObject;

class DefaultListener implements IBaiduListener {
    
    /**
     * Used only as the context for the toasts.
     */
    Activity mactivity;
    
    public DefaultListener(Activity activity){
         mactivity = activity;
    }

    @Override
    public void onComplete(JSONObject data) {
	Toast.makeText(mactivity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(JSONArray data) {
	Toast.makeText(mactivity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(BaiduException ex) {
	Toast.makeText(mactivity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
	Toast.makeText(mactivity, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
