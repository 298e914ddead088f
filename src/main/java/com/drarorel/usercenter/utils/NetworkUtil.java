/*
 * Reports whether the active network is connected, either through an instance that holds the
 * application context or through a static call on any context.
 */
package com.drarorel.usercenter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtil {
    private final Context context;

    private NetworkUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static NetworkUtil getInstance(Context context) {
        return new NetworkUtil(context);
    }

    public boolean checkInternet() {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline
        // and give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
