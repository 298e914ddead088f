package com.yzy.notification.bean;

/**
 * A folder of the notification centre (a message tag): its name, its newest message and how
 * many messages in it are unread.
 */
public class NotificationFolderBean {
    private long id;
    private String name;
    private String icon;
    private String lastContent;
    private String updateTime;
    private int updateCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
