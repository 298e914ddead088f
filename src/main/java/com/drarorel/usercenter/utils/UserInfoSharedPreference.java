/*
 * Holds the session id and token that UserCenterHttpClient attaches to each request, in a
 * preferences file of their own.
 */
package com.drarorel.usercenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session: the user id and token. A user counts as signed in while both are stored.
 */
public class UserInfoSharedPreference {
    private static final String NAME = "xsl_usercenter_session";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "userToken";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSession(Context context, int userId, String token) {
        // Id and token are written in one commit, so they are stored together.
        prefs(context).edit().putInt(KEY_USER_ID, userId).putString(KEY_TOKEN, token).commit();
    }

    public static int getUserId(Context context) {
        // 0 means no id is stored.
        return prefs(context).getInt(KEY_USER_ID, 0);
    }

    public static String getToken(Context context) {
        // Gives an empty string when no token is stored, never null.
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void clearUserInfo(Context context) {
        // Clears only the session file; the JSON profile in the other store stays.
        prefs(context).edit().clear().commit();
    }
}
