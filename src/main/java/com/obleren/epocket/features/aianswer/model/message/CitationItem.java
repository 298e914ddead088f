/*
 * Carries one citation marker of an answer together with the chunk and document it points to, the
 * sentence spans and indices inside that chunk, and the bibliographic fields shown for it. Fields
 * are filled one by one through setters. displayIndex and docIndex are write-only here.
 */
package com.obleren.epocket.features.aianswer.model.message;

import com.obleren.epocket.features.aianswer.model.SentenceSpan;

import java.util.List;

/**
 * 回答中的一个引用角标（如 [^2.1]）及其所指的文献片段
 */
public class CitationItem {
    // 角标序号（markerKey 的第一段）
    private int displayIndex;
    private int docIndex;
    // 角标原文，如 "2.1"
    private String supLabel;
    private String chunkId;
    private String documentId;
    /**
     * Stays -1 until setSelectedSentenceIndex is called, so any value below zero means no
     * selection was stored.
     */
    private int selectedSentenceIndex = -1;
    /**
     * Null until set. Each span gives start and end offsets into the chunk content.
     */
    private List<SentenceSpan> sentenceSpans;
    /**
     * Null until set. It is kept apart from sentenceSpans, and nothing here keeps the two lists
     * the same length.
     */
    private List<Integer> sentenceIndices;
    private String title;
    private String journal;
    /**
     * The year is kept as text and shown as received, with no numeric parsing.
     */
    private String year;
    private String doi;
    /**
     * Text of the cited chunk as received; null until setContent is called.
     */
    private String content;

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public String getSupLabel() {
        return supLabel;
    }

    public void setSupLabel(String supLabel) {
        this.supLabel = supLabel;
    }

    public String getChunkId() {
        return chunkId;
    }

    public void setChunkId(String chunkId) {
        this.chunkId = chunkId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getSelectedSentenceIndex() {
        return selectedSentenceIndex;
    }

    public void setSelectedSentenceIndex(int selectedSentenceIndex) {
        this.selectedSentenceIndex = selectedSentenceIndex;
    }

    public List<SentenceSpan> getSentenceSpans() {
        return sentenceSpans;
    }

    public void setSentenceSpans(List<SentenceSpan> sentenceSpans) {
        this.sentenceSpans = sentenceSpans;
    }

    public List<Integer> getSentenceIndices() {
        return sentenceIndices;
    }

    public void setSentenceIndices(List<Integer> sentenceIndices) {
        this.sentenceIndices = sentenceIndices;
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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
