/*
 * Keeps, per notice id, a flag in the "notification_center" preferences recording that the notice
 * was seen. getNoticeBoard reads it, with false for a notice never marked, and setNoticeBoard sets
 * it; apply makes the write finish in the background.
 */
package com.yzy.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which notices have been shown on the notice board already.
 */
public class NotificationSharedPreference {

    private static final String NAME = "notification_center";

    private NotificationSharedPreference() {
    }

    public static boolean getNoticeBoard(Context context, long noticeId) {
        return prefs(context).getBoolean("notice_board_" + noticeId, false);
    }

    public static void setNoticeBoard(Context context, long noticeId) {
        prefs(context).edit().putBoolean("notice_board_" + noticeId, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
