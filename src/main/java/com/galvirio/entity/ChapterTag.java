/*
 * Immutable heading unit that carries its tag name and heading text.
 */
package com.galvirio.entity;

/**
 * 标题，进入目录
 */
public class ChapterTag extends CommonTag {
    private final String content;

    public ChapterTag(String tagName, String content) {
        setTagName(tagName);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
