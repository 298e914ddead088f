package com.drarorel.usercenter.models.user;

/**
 * The basic profile sent when the user edits it.
 */
public class Profile {
    public String name;
    public String avatar;
}
