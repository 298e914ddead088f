/*
 * Holds one search result as a mutable set of display fields, each with a plain getter and setter
 * and no checks. Most values are strings, including id and number. style and isRecommend are ints,
 * sciif is a double and subscribeNum an int, so unset numbers read as 0 and an unset isAd reads as
 * false. The setters store exactly what they are given, null included. The class is Serializable,
 * and every field is a primitive or a String.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;

public class SearchResultBean implements Serializable {

    /**
     * id is a String here, unlike the int ids of the other beans.
     */
    private String id;
    private String title;
    private String introduce;
    private String time;
    private String publisher;
    private String imageUrl;
    /**
     * number is a string, so it is shown as given and never parsed here.
     */
    private String number;
    private String author;
    /**
     * style is an int; nothing in this class gives meaning to its values.
     */
    private int style;
    private String action;
    private String sdType;
    private String drugType;
    private String shareUid;
    private String professionalTitle;
    private String hospital;
    private String quanUrl;
    private String group;
    private String tag;
    private String link;
    private String tagColor;
    /**
     * sciif defaults to 0.0 and subscribeNum to 0 when absent.
     */
    private double sciif;
    private int subscribeNum;
    /**
     * The accessors are isAd and setAd, so JavaBeans introspection sees a property named ad while
     * the field stays isAd.
     */
    private boolean isAd;
    /**
     * isRecommend is an int, not a boolean, so callers compare it against a number.
     */
    private int isRecommend;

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getSdType() {
        return sdType;
    }

    public void setSdType(String sdType) {
        this.sdType = sdType;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getQuanUrl() {
        return quanUrl;
    }

    public void setQuanUrl(String quanUrl) {
        this.quanUrl = quanUrl;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public double getSciif() {
        return sciif;
    }

    public void setSciif(double sciif) {
        this.sciif = sciif;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * The parameter shares the field's name, so this.isAd is needed to assign the field.
     */
    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }


}
