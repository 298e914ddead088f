/*
 * Groups three lists from one event payload: the chunks, the occurrences of markers, and the
 * documents. There are getters only, so each list stays null until something fills the fields.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * valid_occurrences 事件内容：引文片段、角标出现位置和文献
 */
public class ValidOccurrences {
    private List<Chunk> chunks;
    private List<Occurrence> occurrences;
    private List<DocumentInfo> documents;

    public List<Chunk> getChunks() {
        return chunks;
    }

    public List<Occurrence> getOccurrences() {
        return occurrences;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }
}
