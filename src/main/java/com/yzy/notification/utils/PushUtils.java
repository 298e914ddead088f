package com.yzy.notification.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.obleren.xDesign.scheme.XSLScheme;
import com.yzy.notification.R;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.service.NotificationServiceUtils;

/**
 * The home screen's two notification dialogs: the guide to turn push notifications on, and an
 * important message.
 */
public class PushUtils {

    /**
     * Shows the push guide once, when the app's notifications are off.
     *
     * @return whether it was shown
     */
    public static boolean showPushDialog(final Context context) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                || NotificationSharedPreference.isPushGuideShown(context)) {
            return false;
        }
        NotificationSharedPreference.setPushGuideShown(context);
        final Dialog dialog = dialog(context, context.getString(R.string.notification_push_guide_title),
                context.getString(R.string.notification_push_guide_content), context.getString(R.string.notification_push_guide_open));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.show();
        return true;
    }

    /** Shows the message; its button marks it read and opens its link. It is shown only once. */
    public static void openNotificationDialog(final Context context, final NotificationBean bean) {
        NotificationSharedPreference.setNoticeBoard(context, bean.getId());
        final Dialog dialog = dialog(context, bean.getTitle(), bean.getContent(), context.getString(R.string.notification_view));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open(context, bean);
            }
        });
        dialog.show();
    }

    /** Marks the message read and follows its link. */
    public static void open(Context context, NotificationBean bean) {
        if (!bean.isRead()) {
            bean.setRead(true);
            NotificationServiceUtils.readNotification(context, bean.getTagId(), bean.getId())
                    .subscribe(o -> {
                    }, e -> {
                    });
        }
        if (!TextUtils.isEmpty(bean.getUrl())) {
            XSLScheme.go(context, bean.getUrl());
        }
    }

    private static Dialog dialog(Context context, String title, String content, String button) {
        final Dialog dialog = new Dialog(context, R.style.xsl_alert_dialog);
        dialog.setContentView(R.layout.dialog_notification);
        ((TextView) dialog.findViewById(R.id.notification_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.notification_dialog_content)).setText(content);
        ((TextView) dialog.findViewById(R.id.btn_confirm)).setText(button);
        dialog.findViewById(R.id.notification_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
