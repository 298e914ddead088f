/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): runs work
 * on the main thread.
 */
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
