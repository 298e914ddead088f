/*
 * Forwards each broadcast it receives to the callback given at construction, so whoever registers
 * it can refresh its UI; the intent's action and extras are not read.
 */
package com.Dordara.ProductDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefrenceBroadcastReceiver extends BroadcastReceiver
{
    private RefrenceBroadcastReceiverCallBack refrenceBroadcastReceiverCallBack;

    public RefrenceBroadcastReceiver(RefrenceBroadcastReceiverCallBack refrenceBroadcastReceiverCallBack)
    {
        this.refrenceBroadcastReceiverCallBack = refrenceBroadcastReceiverCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        refrenceBroadcastReceiverCallBack.refrenceUI();
    }

    public interface RefrenceBroadcastReceiverCallBack
    {
        void refrenceUI();
    }
}
