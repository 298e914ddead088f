/*
 * Holds one advertising banner: its ids, its title, two picture address fields, a full link, and
 * the item, template and param values that say what opening the banner leads to. It is a
 * Serializable bean with a getter and setter for each field and no checks, so every value is
 * stored exactly as set, unset strings stay null and unset ints stay 0.
 */
package com.Dordara.Banner;
import java.io.Serializable;
/**
 * 广告条：图片、标题、打开的类型与参数
 */
public class BannerVO implements Serializable {
    /**
     * Two ids are kept: id for the banner record and adPicid for its picture; nothing here ties
     * them together.
     */
    private int id;
    private int adPicid;
    private String adtitle;
    /**
     * picUrl and adpicurl are separate fields, and each setter writes only its own, so callers
     * must read the one they filled.
     */
    private String picUrl;
    private String adpicurl;
    private String fullLink;
    /**
     * itemID, itemName, itemObject, template and param together describe what opening the banner
     * leads to; they are stored without validation.
     */
    private int itemID;
    private String itemName;
    private String itemObject;
    private String template;
    private String param;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdPicid() {
        return adPicid;
    }

    public void setAdPicid(int adPicid) {
        this.adPicid = adPicid;
    }

    public String getAdtitle() {
        return adtitle;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAdpicurl() {
        return adpicurl;
    }

    public void setAdpicurl(String adpicurl) {
        this.adpicurl = adpicurl;
    }

    public String getFullLink() {
        return fullLink;
    }

    public void setFullLink(String fullLink) {
        this.fullLink = fullLink;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemObject() {
        return itemObject;
    }

    public void setItemObject(String itemObject) {
        this.itemObject = itemObject;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
