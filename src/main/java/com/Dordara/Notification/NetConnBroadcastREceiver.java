/*
 * Reacts to connectivity-change broadcasts by reading the Wi-Fi and mobile network states and
 * starting or stopping the message notification service. If either network type reports CONNECTED,
 * the service is started. If both states are known and neither is connected, it is stopped. If
 * neither state could be read, nothing happens.
 */
package com.Dordara.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 监听网络连接状态
 *
 */
public class NetConnBroadcastREceiver extends BroadcastReceiver {

	//监听wifi和gsm的连接状态 
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = null;
			NetworkInfo.State mobileState = null;
			// getNetworkInfo can return null for a type the device lacks; the catch then leaves
			// that state as null.
			try{ 
				wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}catch(Exception e){System.out.println("NetConnBroadcastREceiver.onReceive()这里报错啦");}
			try{
				mobileState = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			}catch(Exception e){System.out.println("NetConnBroadcastREceiver.onReceive()这里报错啦");}
			// Both states are null only when both lookups above threw.
			if (wifiState == null && mobileState == null) {
				//do nothing
			}else if (NetworkInfo.State.CONNECTED == wifiState	|| NetworkInfo.State.CONNECTED == mobileState) {
				// The application context is passed instead of the receiver's own context.
				MessageNotification.getInstance().startNotificationService(context.getApplicationContext());
			} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState& NetworkInfo.State.CONNECTED != mobileState) {
				MessageNotification.getInstance().stopNotificationService(context.getApplicationContext());
				Log.e("NetConnBroadcastREceiver","没有任何的网络");
			}
		}
	}

}
