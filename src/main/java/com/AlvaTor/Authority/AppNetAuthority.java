package com.AlvaTor.Authority;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class AppNetAuthority {

    public enum NetAuthority {
        NoConnect, WifiConnect, MobileConnect
    }

    public static NetAuthority getNetAuthority(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetAuthority.NoConnect;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetAuthority.WifiConnect : NetAuthority.MobileConnect;
    }

    public static boolean isWifi(Context context) {
        return getNetAuthority(context) == NetAuthority.WifiConnect;
    }
}
