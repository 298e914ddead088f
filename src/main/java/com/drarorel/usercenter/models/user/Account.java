package com.drarorel.usercenter.models.user;

/**
 * One account of the user: its type (mobile, email) and value.
 */
public class Account {
    public String type;
    public String account;
}
