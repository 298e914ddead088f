package com.yzy.notification.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands news of the notification centre (a NotificationBean, a NotificationFolderEvent or a
 * NotificationRefreshEvent) to the screens that show it.
 */
public class NotificationEventBus {

    public static void notifyNewNotification(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
