/*
 * Reads and writes app flags and strings in one private preferences file, fetched from the
 * application singleton on every call, so the application must exist before any use. Setters write
 * with apply(), which updates the in-memory values at once and saves to disk in the background, so
 * a getter called right after a setter sees the new value. Each getter must use the same key
 * literal as its setter, and each supplies its own default when nothing has been stored.
 */
package com.obleren.epocket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public class MySharedPreferences {

    /**
     * Every accessor shares this file name, so changing it leaves all earlier stored values
     * unreadable through this class.
     */
    private static final String FILE_NAME = "mycasessp";
    private static final String CHECK_PERMISSION_TIME = "checkPermissionTime";

    /**
     * Stored under "isAgreeUserAgreementAndPrivacyPolicy". The getter reads false until this has
     * been called with true.
     */
    public static void setIsAgreeUserAgreementAndPrivacyPolicy(boolean isAgree) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAgreeUserAgreementAndPrivacyPolicy", isAgree);
        editor.apply();

    }

    public static boolean getIsAgreeUserAgreementAndPrivacyPolicy() {
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("isAgreeUserAgreementAndPrivacyPolicy", false);
    }


    public static void setIsJump(String isAgree) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("isJump", isAgree);
        editor.apply();
    }

    public static String getIsJump() {
        // Falls back to "launch" when no value has been stored, unlike the other string entries,
        // which default to "".
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("isJump", "launch");
    }

    public static void setTrainActive(boolean isAgree) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowTrain", isAgree);
        editor.apply();
    }

    public static boolean getTrain() {
        // Reads the key "isShowTrain" written by setTrainActive, defaulting to false.
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("isShowTrain", false);
    }

    public static void setPrivacyRequestTime(String privacyRequestTime) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("privacyRequestTime", privacyRequestTime);
        editor.apply();
    }

    public static String getPrivacyRequestTime() {
        // An empty string means no time has been saved. The value is stored and returned as plain
        // text, never parsed.
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("privacyRequestTime", "");
    }

    public static void setLastModified(String lastModified) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("lastModified", lastModified);
        editor.apply();
    }

    public static String getLastModified() {
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("lastModified", "");
    }

    /**
     * This value and lastModified are plain strings kept under separate keys, and neither setter
     * touches the other.
     */
    public static void setIfModifiedSince(String ifModifiedSince) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("ifModifiedSince", ifModifiedSince);
        editor.apply();
    }

    public static String getIfModifiedSince() {
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("ifModifiedSince", "");
    }


    public static void setShowPrivacy(boolean isShowPrivacy) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowPrivacy", isShowPrivacy);
        editor.apply();
    }

    public static boolean isShowPrivacy() {
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("isShowPrivacy", false);
    }

    public static long getCheckPermissionTime() {
        // Stored as a long under CHECK_PERMISSION_TIME; 0L is returned before any call to
        // setCheckPermissionTime.
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(CHECK_PERMISSION_TIME, 0L);
    }

    public static void setCheckPermissionTime(long value) {
        SharedPreferences.Editor editor = EPocketApplicationDelegate.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(CHECK_PERMISSION_TIME, value);
        editor.apply();
    }
}
