package com.yzy.notification.eventBus;

/** The folders changed on the server; the shown list is to be loaded again. */
public class NotificationRefreshEvent {
}
