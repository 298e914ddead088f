/*
 * Data holder for one cited passage of a paper. It holds identifiers, score and position, title
 * and content, journal and dates, and a sentence list. It also holds the evidence type and tags
 * with their labels, source and language, and an optional nested ArticleTranslation. Fields use
 * snake_case names behind camelCase accessors, so with Gson's default naming the JSON keys follow
 * the field names. No method checks or derives anything, so each getter returns exactly what was
 * last set.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * 论文引文模型
 */
public class Chunk {
    /**
     * doi, pmid and pmcid are independent strings, and any of them may be null.
     */
    private String doi;
    private String pmid;
    private String pmcid;
    /**
     * The int and double fields read 0 when never set, so a missing value looks the same as a real
     * zero.
     */
    private int index;
    private double score;
    private String title;
    private String content;
    private String journal;
    /**
     * Held as a string, unlike document_id and pubmed_article_id, which are ints.
     */
    private String chunk_id;
    /**
     * The date string and pub_year are stored apart, and nothing keeps them consistent.
     */
    private String pub_date;
    private int pub_year;
    /**
     * Returned as stored, without a copy; null when never set.
     */
    private List<SentenceSpan> sentences;
    private int document_id;
    private String source_type;
    /**
     * The accessors are isRetracted and setRetracted; the flag is false when never set.
     */
    private boolean is_retracted;
    /**
     * The tags and the tag-label list are separate fields; nothing here keeps their lengths or
     * order aligned.
     */
    private List<String> evidence_tags;
    /**
     * evidence_type and evidence_type_label are likewise independent strings.
     */
    private String evidence_type;
    private String language_primary;
    private int pubmed_article_id;
    /**
     * Nested translation object; null when none is set, so callers check it before reading.
     */
    private ArticleTranslation article_translation;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPmcid() {
        return pmcid;
    }

    public void setPmcid(String pmcid) {
        this.pmcid = pmcid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getChunkId() {
        return chunk_id;
    }

    public void setChunkId(String chunk_id) {
        this.chunk_id = chunk_id;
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

    public List<SentenceSpan> getSentences() {
        return sentences;
    }

    public void setSentences(List<SentenceSpan> sentences) {
        this.sentences = sentences;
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
