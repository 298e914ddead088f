package com.yzy.notification.bean;

/**
 * One message of the notification centre. url is where tapping it leads (an app link or a web
 * page); highPlus messages are also shown once as a dialog on the home screen.
 */
public class NotificationBean {
    private long id;
    private long tagId;
    private String title;
    private String content;
    private String url;
    private String time;
    private boolean read;
    private boolean highPlus;

    public long getId() {
        return id;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isHighPlus() {
        return highPlus;
    }
}
