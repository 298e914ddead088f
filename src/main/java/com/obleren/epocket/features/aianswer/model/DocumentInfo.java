/*
 * Data holder for one cited paper. It holds identifiers, title and journal, dates, its list of
 * chunk ids, its position and hit count, and its source and language. It also holds the evidence
 * type and tags with labels, a retraction flag and an optional ArticleTranslation. It repeats most
 * of Chunk's metadata fields with the same snake_case names, but the two share no type, so a field
 * added to one is absent from the other. Every getter returns exactly what was last set.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * 论文文档信息模型
 */
public class DocumentInfo {
    private String doi;
    private String pmid;
    private String pmcid;
    private String title;
    private String journal;
    private String pub_date;
    /**
     * Stored separately from pub_date, with no consistency check.
     */
    private int pub_year;
    /**
     * A list of id strings stored as given; null when never set, and not checked for duplicates.
     */
    private List<String> chunk_ids;
    /**
     * A plain int; 0 when never set, which can't be told apart from a real 0.
     */
    private int doc_index;
    /**
     * Also an int that defaults to 0; nothing here derives it from the size of chunk_ids.
     */
    private int hit_count;
    /**
     * The int ids document_id and pubmed_article_id sit beside the string ids doi, pmid and pmcid.
     * The int ids read 0 when unset.
     */
    private int document_id;
    private String source_type;
    /**
     * Exposed as isRetracted and setRetracted; false unless set.
     */
    private boolean is_retracted;
    /**
     * Kept apart from evidence_tags_labels; nothing aligns the two lists.
     */
    private List<String> evidence_tags;
    private String evidence_type;
    private String language_primary;
    private int pubmed_article_id;

    /**
     * Null when absent, so callers check it before reading the translated fields.
     */
    private ArticleTranslation article_translation;

    /**
     * Independent of evidence_type; neither is derived from the other.
     */
    private String evidence_type_label;

    private List<String> evidence_tags_labels;

    public String getDoi() {
        return doi;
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

    public String getPmcid() {
        return pmcid;
    }

    public void setPmcid(String pmcid) {
        this.pmcid = pmcid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getPubDate() {
        return pub_date;
    }

    public void setPubDate(String pub_date) {
        this.pub_date = pub_date;
    }

    public int getPubYear() {
        return pub_year;
    }

    public void setPubYear(int pub_year) {
        this.pub_year = pub_year;
    }

    public List<String> getChunkIds() {
        return chunk_ids;
    }

    public void setChunkIds(List<String> chunk_ids) {
        this.chunk_ids = chunk_ids;
    }

    public int getDocIndex() {
        return doc_index;
    }

    public void setDocIndex(int doc_index) {
        this.doc_index = doc_index;
    }

    public int getHitCount() {
        return hit_count;
    }

    public void setHitCount(int hit_count) {
        this.hit_count = hit_count;
    }

    public int getDocumentId() {
        return document_id;
    }

    public void setDocumentId(int document_id) {
        this.document_id = document_id;
    }

    public String getSourceType() {
        return source_type;
    }

    public void setSourceType(String source_type) {
        this.source_type = source_type;
    }

    public boolean isRetracted() {
        return is_retracted;
    }

    public void setRetracted(boolean is_retracted) {
        this.is_retracted = is_retracted;
    }

    public List<String> getEvidenceTags() {
        return evidence_tags;
    }

    public void setEvidenceTags(List<String> evidence_tags) {
        this.evidence_tags = evidence_tags;
    }

    public String getEvidenceType() {
        return evidence_type;
    }

    public void setEvidenceType(String evidence_type) {
        this.evidence_type = evidence_type;
    }

    public String getLanguagePrimary() {
        return language_primary;
    }

    public void setLanguagePrimary(String language_primary) {
        this.language_primary = language_primary;
    }

    public int getPubmedArticleId() {
        return pubmed_article_id;
    }

    public void setPubmedArticleId(int pubmed_article_id) {
        this.pubmed_article_id = pubmed_article_id;
    }

    public ArticleTranslation getArticleTranslation() {
        return article_translation;
    }

    public void setArticleTranslation(ArticleTranslation article_translation) {
        this.article_translation = article_translation;
    }

    public String getEvidenceTypeLabel() {
        return evidence_type_label;
    }

    public void setEvidenceTypeLabel(String evidence_type_label) {
        this.evidence_type_label = evidence_type_label;
    }

    public List<String> getEvidenceTagsLabels() {
        return evidence_tags_labels;
    }

    public void setEvidenceTagsLabels(List<String> evidence_tags_labels) {
        this.evidence_tags_labels = evidence_tags_labels;
    }
}
