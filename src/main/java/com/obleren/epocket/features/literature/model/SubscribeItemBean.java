/*
 * One journal with a title, cover, sciif value, subscriber count, subscribed flag and unread
 * count. Only the count, flag and unread fields can change after the object is built.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;

/**
 * 一本期刊与订阅状态
 */
public class SubscribeItemBean implements Serializable {

    private int id;
    private String title;
    private String cover;
    private double sciif;
    private int subscribeNum;
    private boolean subscribed;
    private int unreadNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public double getSciif() {
        return sciif;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    /**
     * These setters change only this object. Nothing ties subscribeNum to subscribed, so a caller
     * that flips one adjusts the other itself.
     */
    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
