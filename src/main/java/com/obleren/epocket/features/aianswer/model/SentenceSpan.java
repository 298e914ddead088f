/*
 * Holds one start and end offset pair marking where a quoted sentence sits in a chunk's content;
 * neither value is range-checked.
 */
package com.obleren.epocket.features.aianswer.model;

/**
 * 引用句在 chunk 内容中的起止位置
 */
public class SentenceSpan {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
