/*
 * Holds one literature entry: Chinese and English titles and abstracts, a journal id and title,
 * source, links, publish time, size and a list of translation pairs. Because it is Serializable,
 * its translations list must hold serializable elements, and TranslationBean is one. Most fields
 * only have getters.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一篇文献
 */
public class LiteratureBean implements Serializable {

    private int id;
    private String title;
    private String chineseTitle;
    private String englishTitle;
    private String chineseAbstract;
    private String englishAbstract;
    private String imageUrl;
    private int journalId;
    private String journalTitle;
    private String literatureSource;
    private String originalLink;
    private String pdfLink;
    private long pmId;
    /**
     * publishTime and size are kept as strings; nothing here parses them.
     */
    private String publishTime;
    private String size;
    private List<TranslationBean> translations;
    /**
     * read and selected are the only fields with setters, so they are the only state callers can
     * change after the object is built.
     */
    private boolean read;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChineseTitle() {
        return chineseTitle;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getChineseAbstract() {
        return chineseAbstract;
    }

    public String getEnglishAbstract() {
        return englishAbstract;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public String getLiteratureSource() {
        return literatureSource;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public long getPmId() {
        return pmId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSize() {
        return size;
    }

    public List<TranslationBean> getTranslations() {
        return translations;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
