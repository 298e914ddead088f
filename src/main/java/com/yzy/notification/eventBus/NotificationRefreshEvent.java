package com.yzy.notification.eventBus;

/**
 * Asks the notification screens to load their lists again.
 */
public class NotificationRefreshEvent {
}
