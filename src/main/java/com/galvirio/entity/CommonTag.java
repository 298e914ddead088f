/*
 * Base layout unit that holds only the tag name; the other tag classes extend it.
 */
package com.galvirio.entity;

/**
 * 章节 html 解析出的一个排版单元
 */
public class CommonTag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
