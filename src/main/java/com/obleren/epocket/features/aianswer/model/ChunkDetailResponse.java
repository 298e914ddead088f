/*
 * Describes a cited passage and its source article as nested plain classes. The outer class holds
 * no fields itself; the data lives in ChunkDetailData. Field names keep the snake_case keys of the
 * reply, so a field-name based deserializer maps them directly, while the getters expose camelCase
 * names. ChunkDetailData links to a highlight, a PubmedInfo and a translation, and PubmedInfo in
 * turn links the journal, its metrics, the evidence labels, the authors and the full text.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * 引用片段 / 文献详情（/citations/{document_id}）
 */
public class ChunkDetailResponse {

    /**
     * Core of the reply; only title, highlight and pubmed can be replaced after reading, through
     * their setters, while content, kb_id and article_translation have getters only.
     */
    public static class ChunkDetailData {
        private String title;
        private String content;
        /**
         * An int, so a missing key reads as 0, never null.
         */
        private int kb_id;
        private HighlightSegment highlight_segment;
        private PubmedInfo pubmed;
        private ArticleTranslation article_translation;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public int getKbId() {
            return kb_id;
        }

        public HighlightSegment getHighlightSegment() {
            return highlight_segment;
        }

        public void setHighlightSegment(HighlightSegment highlightSegment) {
            this.highlight_segment = highlightSegment;
        }

        public PubmedInfo getPubmed() {
            return pubmed;
        }

        public void setPubmed(PubmedInfo pubmed) {
            this.pubmed = pubmed;
        }

        public ArticleTranslation getArticleTranslation() {
            return article_translation;
        }
    }

    /**
     * Holds one content string, which the setter can overwrite.
     */
    public static class HighlightSegment {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Bibliographic data of the source; its setters cover only title, doi, pub_year and journal,
     * so the other fields keep what was read.
     */
    public static class PubmedInfo {
        private String title;
        private String doi;
        private String pmid;
        private String pmcid;
        /**
         * A primitive, so an absent year stays 0; check for 0 before showing it.
         */
        private int pub_year;
        /**
         * Read through getAbstracts; abstract itself is a Java keyword and can't name a field.
         */
        private String abstracts;
        private String language_primary;
        private JournalInfo journal;
        private JournalMetrics journal_metrics;
        private EvidenceProfile evidence_profile;
        /**
         * Each Author keeps fore and last name apart, so a display name has to be joined by the
         * reader, in list order.
         */
        private List<Author> authors;
        private Fulltext fulltext;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDoi() {
            return doi;
        }

        public void setDoi(String doi) {
            this.doi = doi;
        }

        public String getPmid() {
            return pmid;
        }

        public String getPmcid() {
            return pmcid;
        }

        public int getPubYear() {
            return pub_year;
        }

        public void setPubYear(int pubYear) {
            this.pub_year = pubYear;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public String getLanguagePrimary() {
            return language_primary;
        }

        public JournalInfo getJournal() {
            return journal;
        }

        public void setJournal(JournalInfo journal) {
            this.journal = journal;
        }

        public JournalMetrics getJournalMetrics() {
            return journal_metrics;
        }

        public EvidenceProfile getEvidenceProfile() {
            return evidence_profile;
        }

        public List<Author> getAuthors() {
            return authors;
        }

        public Fulltext getFulltext() {
            return fulltext;
        }
    }

    /**
     * Only the journal title, which can be replaced through the setter.
     */
    public static class JournalInfo {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Metrics are kept as strings, the impact factor included, so no number parsing happens here.
     */
    public static class JournalMetrics {
        private String impact_factor;
        private String quartile;
        private String cas_tier;
        /**
         * A primitive, so it reads false when the key is missing.
         */
        private boolean top_flag;

        public String getImpactFactor() {
            return impact_factor;
        }

        public String getQuartile() {
            return quartile;
        }

        public String getCasTier() {
            return cas_tier;
        }

        public boolean isTopFlag() {
            return top_flag;
        }
    }

    /**
     * One evidence type label and a list of tag labels; the list is null until set.
     */
    public static class EvidenceProfile {
        private String evidence_type_label;
        private List<String> evidence_tags_labels;

        public String getEvidenceTypeLabel() {
            return evidence_type_label;
        }

        public List<String> getEvidenceTagsLabels() {
            return evidence_tags_labels;
        }
    }

    /**
     * Name parts of one author; either may be null on its own.
     */
    public static class Author {
        private String fore_name;
        private String last_name;

        public String getForeName() {
            return fore_name;
        }

        public String getLastName() {
            return last_name;
        }
    }

    /**
     * Holds only the article's full text as one string.
     */
    public static class Fulltext {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
