/*
 * Immutable line-break unit: the indent and the extra line spacing are fixed at construction, and
 * the tag name goes to the base class.
 */
package com.galvirio.entity;

/**
 * 换行：下一行缩进 indent 个字，另加 lineHeight 行的间距
 */
public class BrTag extends CommonTag {
    private final int indent;
    private final float lineHeight;

    public BrTag(String tagName, int indent, float lineHeight) {
        setTagName(tagName);
        this.indent = indent;
        this.lineHeight = lineHeight;
    }

    public int getIndent() {
        return indent;
    }

    public float getLineHeight() {
        return lineHeight;
    }
}
