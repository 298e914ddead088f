/*
 * Shows or clears one ongoing status-bar notification. Every call uses the same id, so a new
 * message replaces the previous one.
 */
package com.Dordara;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏中的进度提示（数据修复等），同一时间只显示一条
 */
public class NoticeManagerUtil {

    private static final int NOTICE_ID = 0x1d0;
    private static final String CHANNEL_ID = "epocket_notice";

    public static void showNotification(Context context, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on. Creating one again with the same id is allowed and
            // only updates it, here renaming it to the current title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An ongoing notification cannot be swiped away, so clearNotification must be called to
        // remove it.
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(content)
                .setTicker(title).setOngoing(true);
        manager.notify(NOTICE_ID, builder.build());
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
    }
}
