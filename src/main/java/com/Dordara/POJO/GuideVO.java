/*
 * Carries one guide's id, uid, name, organization, year and resource text. It is filled either
 * from a legacy row through the 34-argument constructor or left empty by the no-argument one.
 * There are no setters, and nothing in the class assigns guideDirList, so after either constructor
 * it is null.
 */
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
    private String uid;

    /**
     * 旧版 ORMLite 库指南表的一行(34列)。依列序：ID、UID、指南名、发布年份、摘要、机构、期刊、
     * 作者、年份、卷、期、指南类型、创建人、资源(正文简介)；其后的20列(审核、日期、统计等)
     * 没有页面读取，不保存。
     */
    public GuideVO(Integer id, String uid, String guideName, String publishYear, String summary,
            String organization, String journal, String author, String year, String volume,
            String issue, String guideType, Integer creator, String resource,
            String c14, String c15, String c16, String c17, String c18, Integer c19,
            String c20, String c21, Integer c22, String c23, String c24, Integer c25,
            Integer c26, String c27, Integer c28, Integer c29, Integer c30, String c31,
            String c32, Integer c33) {
        // A null id becomes 0, because the field is a primitive int and unboxing null would throw.
        this.id = id == null ? 0 : id;
        this.uid = uid;
        this.guideName = guideName;
        this.organization = organization;
        // year takes the ninth argument, not publishYear; publishYear, summary, journal and the
        // other unlisted arguments are dropped.
        this.year = year;
        this.resource = resource;
    }

    public GuideVO() {
    }

    public int getId() {
        return id;
    }

    /** 旧版调用的字段名 */
    public String getGuidename() {
        // Returns the same field as getGuideName.
        return guideName;
    }

    public String getUid() {
        return uid;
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
