/*
 * Stand-in for the ad service (a service not rebuilt here): a banner:
 * its id, title, picture, topic and the action it leads to.
 */
package com.welveza.ad.model;

public class BannerInfo {
    private int bannerId;
    private String title;
    private String picUrl;
    private String action;
    private String actionParam;
    private String topic;
    private String openId;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOpenId() {
        return openId;
    }
}
