/*
 * Receives system broadcasts and forwards each one as an app-wide broadcast with the
 * ACTION_NETWORK_CHANGED action. Other components listen for that single action instead of the
 * platform intent. The forwarded intent carries no extras.
 */
package com.obleren.epocket.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.IntentConstants;

/**
 * 监听网络状态变化的广播接收者
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 为intent自定义一个action，进行全局的发送
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // The new intent copies nothing from the received one, so listeners learn only that
        // something changed and must check the current network state themselves.
        Intent msgIntent = new Intent();
        msgIntent.setAction(IntentConstants.ACTION_NETWORK_CHANGED);
        EPocketApplicationDelegate.getInstance().sendBroadcast(msgIntent);
    }
}
