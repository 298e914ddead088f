/*
 * Holds a guide's id, name, organization and year as read-only fields. year is kept as a string,
 * so no date parsing happens here.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 收藏列表中的一条指南
 */
public class GuideNewVo implements Serializable {

    private int id;
    private String guideName;
    private String organization;
    private String year;

    public int getId() {
        return id;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getYear() {
        return year;
    }
}
