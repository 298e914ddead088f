package com.yzy.notification.bean;

import java.io.Serializable;

/**
 * A folder (message tag) of the notification centre, with its unread count and latest message.
 */
public class NotificationFolderBean implements Serializable {

    private long id;
    private String name;
    private int unreadCount;
    private String lastContent;
    private String lastTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getLastTime() {
        return lastTime;
    }
}
