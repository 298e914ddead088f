/*
 * A Serializable message of the notification centre: its own id and its folder's id, texts for
 * display, and a read flag. The read flag is the only field with a setter, so a list can mark a
 * message read in place.
 */
package com.yzy.notification.bean;

import java.io.Serializable;

/**
 * One message of the notification centre.
 */
public class NotificationBean implements Serializable {

    private long id;
    private long messageTagId;
    private String title;
    private String content;
    private String time;
    private boolean read;
    /** The message-centre link that a tap opens. */
    private String link;

    public long getId() {
        return id;
    }

    public long getMessageTagId() {
        return messageTagId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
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

    public String getLink() {
        return link;
    }
}
