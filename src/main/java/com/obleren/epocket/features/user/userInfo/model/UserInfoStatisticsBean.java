/*
 * Holds an item's two counters. viewCount can also be set locally, while commentCount has only a
 * getter and keeps whatever deserialization gave, or 0.
 */
package com.obleren.epocket.features.user.userInfo.model;

/**
 * An item's counts: views and comments.
 */
public class UserInfoStatisticsBean {
    private int viewCount;
    private int commentCount;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
