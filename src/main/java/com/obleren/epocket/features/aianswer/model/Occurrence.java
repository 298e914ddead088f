/*
 * Data holder tying a chunk id and marker key to a document id, with two sentence lists: spans and
 * integer indices. Fields are snake_case behind camelCase accessors.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

public class Occurrence {
    private String chunk_id;
    private String marker_key;
    private int document_id;
    /**
     * sentence_spans and sentence_indices are separate lists. Nothing here keeps them the same
     * length or order, and either may be null.
     */
    private List<SentenceSpan> sentence_spans;
    private List<Integer> sentence_indices;

    public String getChunkId() {
        return chunk_id;
    }

    public void setChunkId(String chunk_id) {
        this.chunk_id = chunk_id;
    }

    public String getMarkerKey() {
        return marker_key;
    }

    public void setMarkerKey(String marker_key) {
        this.marker_key = marker_key;
    }

    public int getDocumentId() {
        return document_id;
    }

    public void setDocumentId(int document_id) {
        this.document_id = document_id;
    }

    public List<SentenceSpan> getSentenceSpans() {
        return sentence_spans;
    }

    public void setSentenceSpans(List<SentenceSpan> sentence_spans) {
        this.sentence_spans = sentence_spans;
    }

    public List<Integer> getSentenceIndices() {
        return sentence_indices;
    }

    public void setSentenceIndices(List<Integer> sentence_indices) {
        this.sentence_indices = sentence_indices;
    }
}
