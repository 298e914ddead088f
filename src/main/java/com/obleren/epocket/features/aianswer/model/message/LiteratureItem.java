/*
 * Describes one entry in the literature list under an answer. The sort index, title, authors,
 * journal and year are fixed at construction. The identifiers, evidence fields, translation and
 * tag can be set later. extraTags has a getter but no setter, so it stays null unless it is filled
 * from outside this class.
 */
package com.obleren.epocket.features.aianswer.model.message;

/**
 * 回答下方文献列表中的一篇文献
 */
public class LiteratureItem {
    // 序号（doc_index）
    private final int sort;
    private final String title;
    private final String authors;
    private final String journal;
    private final String year;
    /**
     * doi and evidenceType have setters here but no getters.
     */
    private String doi;
    private String pmid;
    private String evidenceType;
    private String evidenceTypeLabel;
    private String documentId;
    private String translation;
    private String tag;
    private String extraTags;

    /**
     * No argument is null-checked, so any string passed in is stored as given, including null.
     */
    public LiteratureItem(int sort, String title, String authors, String journal, String year) {
        this.sort = sort;
        this.title = title;
        this.authors = authors;
        this.journal = journal;
        this.year = year;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthors() {
        return authors;
    }

    public String getJournal() {
        return journal;
    }

    public String getYear() {
        return year;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public void setEvidenceType(String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public String getEvidenceTypeLabel() {
        return evidenceTypeLabel;
    }

    public void setEvidenceTypeLabel(String evidenceTypeLabel) {
        this.evidenceTypeLabel = evidenceTypeLabel;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtraTags() {
        return extraTags;
    }
}
