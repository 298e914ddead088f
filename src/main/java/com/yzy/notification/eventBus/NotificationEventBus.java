package com.yzy.notification.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands news of the notification centre (a new message, new folder counts, a refresh) to the
 * notification screens that are showing.
 */
public class NotificationEventBus {

    private NotificationEventBus() {
    }

    public static void notifyNewNotification(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
