/*
 * Stores the whole UserInfo as one Gson JSON string under a single key. It uses a preferences file
 * apart from the session file, so clearing either store leaves the other intact.
 */
package com.drarorel.usercenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.usercenter.models.user.Company;
import com.drarorel.usercenter.models.user.UserInfo;
import com.google.gson.Gson;

/**
 * The signed-in user's profile, kept as JSON.
 */
public class NewUserInfoSharedPreference {
    private static final String NAME = "xsl_usercenter_profile";
    private static final String KEY_USER_INFO = "userInfo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(Context context, UserInfo info) {
        // commit writes synchronously on the calling thread.
        prefs(context).edit().putString(KEY_USER_INFO, new Gson().toJson(info)).commit();
    }

    /**
     * The stored profile, or an empty one when none is stored.
     */
    public static UserInfo getUserInfo(Context context) {
        // With nothing stored, getString returns null and Gson returns null for it, so an empty
        // UserInfo comes back with zero ids and null fields.
        UserInfo info = new Gson().fromJson(prefs(context).getString(KEY_USER_INFO, null), UserInfo.class);
        return info == null ? new UserInfo() : info;
    }

    public static Company getCompany(Context context) {
        // Null when the stored profile has no company or nothing is stored.
        return getUserInfo(context).company;
    }

    public static void removeUserInfo(Context context) {
        prefs(context).edit().clear().commit();
    }
}
