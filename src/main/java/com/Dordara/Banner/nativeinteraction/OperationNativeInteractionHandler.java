/*
 * Handler that carries out native actions requested by numeric message codes for an activity. The
 * actions are the login dialog, the market screen, closing the activity, feedback, copying text to
 * the clipboard, and sharing. It holds the activity only weakly and drops every message once the
 * activity is gone. Codes other than 2 through 7 do nothing.
 */
package com.Dordara.Banner.nativeinteraction;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.TransitionUtility;
import com.Dordara.duiba.EpocketMarketActivity;
import com.Dordara.share.SocialShareUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OperationNativeInteractionHandler extends Handler
{
    /**
     * A weak reference, so queued messages do not keep a finished activity alive.
     */
    WeakReference<Activity> mActivity;

    /**
     * The implicit no-argument Handler constructor binds this handler to the Looper of the thread
     * that creates it, so messages are handled on that thread.
     */
    public OperationNativeInteractionHandler(Activity context)
    {
        mActivity = new WeakReference<Activity>(context);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mActivity.get() != null)
        {
            // The local keeps the activity strongly reachable while the rest of this message is
            // handled.
            Activity activity = mActivity.get();

            switch (msg.what)
            {
                // 没登录：显示登录对话框
                case 2:
                    EpocketUserManageConstantDialog.unLoginNewDialog(activity, "注册或登录账户，即可使用该功能。");
                    break;
                // 跳转度币商城
                case 3:
                    EpocketMarketActivity.go(activity);
                    break;
                // 关闭webview
                case 4:
                    activity.finish();
                    break;
                // 问题反馈
                case 5:
                    IntentUtil.goFeedBackAct(activity, "", true);
                    // The slide-in transition is applied right after the feedback screen is
                    // started.
                    TransitionUtility.RightPushInTrans(activity);
                    break;

                //复制到剪贴板
                case 6:
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // msg.obj holds the text to copy and is converted with toString. A null obj
                    // throws here, because this case has no try block.
                    cmb.setPrimaryClip(ClipData.newPlainText("text", msg.obj.toString()));
                    Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();

                    break;
                //分享
                case 7:
                    SocialShareUtil shareUtil;
                    try
                    {
                        // msg.obj must be JSON text with optional title, content, url and picUrl.
                        // A missing title takes the given default, and the other missing keys
                        // become empty strings.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String title = object.optString("title", "医口袋");
                        String content = object.optString("content", "");
                        String url = object.optString("url");
                        String picUrl = object.optString("picUrl");
                        shareUtil = new SocialShareUtil(activity);
                        shareUtil.shareApp(title, content, url, picUrl);
                    }
                    catch (Exception e)
                    {

                        // Any failure, such as malformed JSON or a null obj, falls back to the
                        // plain shareAppToFriend flow.
                        e.printStackTrace();
                        shareUtil = new SocialShareUtil(activity);
                        shareUtil.shareAppToFriend();
                    }
                    break;
            }
        }
    }

}
