/*
 * Builds two dialogs for the notification centre. showPushDialog checks whether notifications are
 * enabled and reads a shown flag kept in the same "notification_center" preferences as the notice
 * flags; at most once, it offers to send the user to the app's notification settings.
 * openNotificationDialog shows a notice's title and content in a non-cancelable dialog whose
 * confirm button records the notice through NotificationSharedPreference before dismissing.
 */
package com.yzy.notification.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.yzy.notification.R;
import com.yzy.notification.bean.NotificationBean;

/**
 * The notification centre's dialogs: the one-time hint to turn notifications on, and a notice.
 */
public class PushUtils {

    private static final String KEY_PUSH_DIALOG_SHOWN = "push_dialog_shown";

    private PushUtils() {
    }

    /**
     * Shows, once, a hint to turn the app's notifications on when they are off. Returns whether it
     * was shown.
     */
    public static boolean showPushDialog(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notification_center", Context.MODE_PRIVATE);
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                || prefs.getBoolean(KEY_PUSH_DIALOG_SHOWN, false)) {
            return false;
        }
        // The flag is written before the dialog shows, so the hint counts as shown even if the
        // user cancels it.
        prefs.edit().putBoolean(KEY_PUSH_DIALOG_SHOWN, true).apply();
        new AlertDialog.Builder(context)
                .setMessage(R.string.notification_push_dialog_message)
                .setNegativeButton(R.string.notification_cancel, null)
                .setPositiveButton(R.string.notification_go_settings, (dialog, which) -> {
                    // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens this app's
                    // notification page; the action exists from API 26.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    // NEW_TASK lets the start work when the context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
        return true;
    }

    /** Shows a notice; confirming it marks it as seen on the notice board. */
    public static void openNotificationDialog(final Context context, final NotificationBean notice) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notification_notice, null);
        ((TextView) view.findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
        ((TextView) view.findViewById(R.id.tv_notice_content)).setText(notice.getContent());
        // Not cancelable, so back and outside taps can't close it; only the confirm button does,
        // and that is what records the notice.
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            NotificationSharedPreference.setNoticeBoard(context, notice.getId());
            dialog.dismiss();
        });
        dialog.show();
    }
}
