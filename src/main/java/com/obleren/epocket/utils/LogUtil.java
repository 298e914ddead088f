/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into "null", because
 * Log throws on a null message.
 */
package com.obleren.epocket.utils;

import android.util.Log;

/**
 * Debug logging under the tag "EPocket", or the tag given.
 */
public final class LogUtil {

    private static final String TAG = "EPocket";

    private LogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * The throwable's stack trace is written after the message.
     */
    public static void d(Throwable throwable, String message) {
        Log.d(TAG, String.valueOf(message), throwable);
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
