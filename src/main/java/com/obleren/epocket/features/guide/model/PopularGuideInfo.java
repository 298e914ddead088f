/*
 * Holds a popular guide's id, name, organization and creation time. createTime is a plain string,
 * so any formatting or parsing is left to callers.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 指南详情页的热门指南
 */
public class PopularGuideInfo implements Serializable {

    private int id;
    private String guideName;
    private String organization;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCreateTime() {
        return createTime;
    }
}
