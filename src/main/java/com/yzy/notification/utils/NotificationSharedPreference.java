package com.yzy.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the notification centre remembers on the device: which messages were already shown as a
 * home-screen dialog, and whether the push guide was shown.
 */
public class NotificationSharedPreference {

    private static final String NAME = "yzy_notification";
    private static final String KEY_NOTICE_BOARD = "notice_board_";
    private static final String KEY_PUSH_GUIDE = "push_guide_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether the message was already shown as a dialog. */
    public static boolean getNoticeBoard(Context context, long id) {
        return prefs(context).getBoolean(KEY_NOTICE_BOARD + id, false);
    }

    public static void setNoticeBoard(Context context, long id) {
        prefs(context).edit().putBoolean(KEY_NOTICE_BOARD + id, true).apply();
    }

    public static boolean isPushGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_GUIDE, false);
    }

    public static void setPushGuideShown(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_GUIDE, true).apply();
    }
}
