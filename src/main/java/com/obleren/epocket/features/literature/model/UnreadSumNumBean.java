/*
 * Holds one unread count, an int that stays 0 when never set.
 */
package com.obleren.epocket.features.literature.model;

public class UnreadSumNumBean {

    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }
}
