/*
 * Registers the app with the WeChat SDK each time a broadcast arrives, after first handing the
 * broadcast to the Sensors analytics auto-track helper.
 */
package com.Dordara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享注册到微信
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // The API object is built with a null app ID, so the ID is supplied only through this
        // registerApp call.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
