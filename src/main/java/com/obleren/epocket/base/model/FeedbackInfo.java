package com.obleren.epocket.base.model;

/**
 * Unread replies to the feedback of one user (or device): id is the user id or the device id.
 */
public class FeedbackInfo {

    private String id;
    private int unreadCount;

    public String getId() {
        return id;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
