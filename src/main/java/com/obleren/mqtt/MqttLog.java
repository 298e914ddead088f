/*
 * Debug logging for the MQTT code under one tag, silent until setIsLog(true) is called.
 */
package com.obleren.mqtt;

import android.util.Log;

/**
 * The MQTT client's log, on or off.
 */
public class MqttLog {
    private static final String TAG = "XSLMQTT";
    /**
     * Static, so the switch applies app-wide.
     */
    private static boolean isLog;

    public static void setIsLog(boolean log) {
        isLog = log;
    }

    public static void d(String message) {
        if (isLog) {
            Log.d(TAG, message);
        }
    }
}
