/*
 * Holds one guide with its bibliographic details, download links and a selected flag. Only some
 * fields have setters: id, name, organization, year, download source and selected can change after
 * creation. Author, journal, summary, links and counts can only be read through the bean.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 一条指南
 */
public class GuideItemBean implements Serializable {

    private int id;
    private String guideName;
    private String organization;
    private String year;
    private String author;
    private String volume;
    private String issue;
    private String journal;
    private String summary;
    /**
     * downloadCount is an int and stays 0 when no value is filled. size, by contrast, is a string,
     * so no arithmetic is done on it here.
     */
    private int downloadCount;
    private String size;
    private String pdfLink;
    private String epubLink;
    private String downloadSource;
    /**
     * selected is a plain, non-transient field, so it is kept when the bean is serialized along
     * with the guide data.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAuthor() {
        return author;
    }

    public String getVolume() {
        return volume;
    }

    public String getIssue() {
        return issue;
    }

    public String getJournal() {
        return journal;
    }

    public String getSummary() {
        return summary;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getSize() {
        return size;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getEpubLink() {
        return epubLink;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
