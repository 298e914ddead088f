/*
 * A mutable bean with one getter and one setter per field, filled from a server list and then read
 * by the screens that show the items. Its setters store values unchecked, and the nested
 * statistics bean carries the item's counts. Fields the reply leaves out keep Java defaults: null
 * for the strings and for statistics, 0 for the ints, false for the booleans.
 */
package com.obleren.epocket.features.user.userInfo.model;

/**
 * One item of the user's collection, posts, followed topics or history, as the server lists it.
 */
public class UserInfoResultBean {
    /**
     * Kept as a String, so ids are compared as text and are never parsed here.
     */
    private String id;
    private String title;
    /**
     * Null unless set or sent, so read its counts only after a null check. setStatistics stores
     * the reference itself, so later changes made to that bean show here as well.
     */
    private UserInfoStatisticsBean statistics;
    /**
     * Raw server text; nothing in this class parses or formats it.
     */
    private String time;
    private String publisher;
    private String tag;
    private String url;
    private String picUrl;
    /**
     * Absent in the reply means false, the same as an explicit false.
     */
    private boolean reward;
    /**
     * An int code that nothing here interprets; 0 when it is absent.
     */
    private int style;
    /**
     * action, actionData and actionType are stored as three separate strings with no check that
     * they agree with one another.
     */
    private String action;
    private String actionData;
    private String actionType;
    private String author;
    private String videoConsumeTime;
    private String name;
    /**
     * Defaults to 0 when absent, so 0 cannot tell an empty item from a missing field.
     */
    private int count;
    /**
     * false both when the item is not collected and when the reply omits the flag.
     */
    private boolean collectStatus;
    /**
     * Stored apart from time; neither field is derived from the other.
     */
    private String monthTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserInfoStatisticsBean getStatistics() {
        return statistics;
    }

    public void setStatistics(UserInfoStatisticsBean statistics) {
        this.statistics = statistics;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVideoConsumeTime() {
        return videoConsumeTime;
    }

    public void setVideoConsumeTime(String videoConsumeTime) {
        this.videoConsumeTime = videoConsumeTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }
}
