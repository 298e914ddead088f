/*
 * Records usage events by writing one debug log line per event with the user id, event name and an
 * optional label.
 */
package com.CyviLia.Service;

import android.content.Context;
import android.util.Log;

/**
 * 事件统计：按用户记下事件及其标签
 */
public class ApricotEventAgent {

    public static void onEvent(Context context, String eventName, int userId) {
        // Same as the four-argument form with no label.
        onEvent(context, eventName, userId, null);
    }

    public static void onEvent(Context context, String eventName, int userId, String relatedParam) {
        // Example: user 7, event "login", label "home" logs "7:login:home"; with no label it logs
        // "7:login".
        Log.d("ApricotEventAgent", userId + ":" + eventName + (relatedParam == null ? "" : ":" + relatedParam));
    }
}
