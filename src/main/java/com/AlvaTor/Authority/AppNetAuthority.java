/*
 * Maps the active network to one of four NetAuthority values. getNetAuthority reads the platform's
 * ConnectivityManager through the application context, and isWifi compares its result.
 */
package com.AlvaTor.Authority;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class AppNetAuthority {

    /**
     * unNetConnect covers both "no active network" and "active but not connected".
     */
    public enum NetAuthority {
        unNetConnect, WifiConnect, Net3GComnect, Net2GConnect
    }

    public static NetAuthority getNetAuthority(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives a null info, which is handled like no network at
        // all.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetAuthority.unNetConnect;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetAuthority.WifiConnect;
        }
        // Any subtype not listed here, including an unknown one or a non-mobile network such as
        // Ethernet, falls through to Net3GComnect.
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                return NetAuthority.Net2GConnect;
            default:
                return NetAuthority.Net3GComnect;
        }
    }

    public static boolean isWifi(Context context) {
        return getNetAuthority(context) == NetAuthority.WifiConnect;
    }
}
