/*
 * Holds one case from a case list: its id, name, author unit, creation date and picture URL, plus
 * a mutable selected flag.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例列表中的一个病例
 */
public class MedclipEntity implements Serializable {

    /**
     * The id is a String here, while MedicalCaseVo keeps its case id as an int.
     */
    private String id;
    private String medicalName;
    private String authorUnit;
    private String createDate;
    private String picUrl;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public String getAuthorUnit() {
        return authorUnit;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /** 旧版列表调用的名字：ID 即 id，发布日期即 createDate */
    public String getID() {
        return id;
    }

    public String getPubDate() {
        return createDate;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * selected is the only field with both a getter and a setter placed before the fastjson
     * setters, and no other member reads it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // The old case library fills the bean with fastjson, which writes through setters.
    public void setId(String id) {
        this.id = id;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }

    public void setAuthorUnit(String authorUnit) {
        this.authorUnit = authorUnit;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
