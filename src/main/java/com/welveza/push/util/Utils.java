/*
 * Stores the app-level push switch as one boolean in a private preferences file.
 */
package com.welveza.push.util;

import android.content.Context;

/**
 * The user's push setting, on by default.
 */
public class Utils {
    private static final String PREFS = "xsl_push";
    private static final String KEY_PERMISSION = "app_push_permission";

    public static boolean getAppPushPermission(Context context) {
        // A value that was never stored reads as true, so push counts as allowed until it is
        // turned off.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PERMISSION, true);
    }

    public static void updateAppPushPermission(Context context, boolean permission) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PERMISSION, permission).apply();
    }
}
