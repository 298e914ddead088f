package com.Dordara.POJO;

import java.io.Serializable;
import java.util.List;

/**
 * 指南的目录包（NCC .json）
 */
public class GuideVO implements Serializable {

    private int id;
    private String guideName;
    private String organization;
    private String year;
    private String resource;
    private List<GuideDirVO> guideDirList;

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

    public String getResource() {
        return resource;
    }

    public List<GuideDirVO> getGuideDirList() {
        return guideDirList;
    }
}
