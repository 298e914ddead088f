/*
 * Receives download broadcasts and passes the product ID from the productID extra to a callback
 * supplied at construction, after first reporting the broadcast to Sensors analytics.
 */
package com.Dordara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 定义一个广播接收
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private DownloadBroadcastReceiverCallback broadcastReceiverCallback;

    public DownloadBroadcastReceiver(DownloadBroadcastReceiverCallback broadcastReceiverCallback) {
        this.broadcastReceiverCallback = broadcastReceiverCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        int productId = intent.getIntExtra("productID", -1);
        // The -1 default marks a missing extra, so broadcasts without a product ID are dropped and
        // the callback is not called.
        if (productId == -1) {
            return;
        }

        broadcastReceiverCallback.downloadFinishCallback(productId);
    }

    public interface DownloadBroadcastReceiverCallback{
        public void downloadFinishCallback(int productId);
    }
}
