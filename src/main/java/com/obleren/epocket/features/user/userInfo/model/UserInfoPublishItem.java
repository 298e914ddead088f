package com.obleren.epocket.features.user.userInfo.model;

/**
 * The year heading in the list of the user's posts.
 */
public class UserInfoPublishItem {
    private String year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
