/*
 * A text run copied from an existing TextElement, with a highlight range added on top.
 */
package com.galvirio.entity;

/**
 * 带搜索高亮区间 [startSearchIndex, endSearchIndex) 的文字
 */
public class SearchTextElement extends TextElement {
    private int startSearchIndex;
    private int endSearchIndex;

    /**
     * Copies every PageElement and TextElement field from the source one by one. The highlight
     * indices stay 0 until they are set, so a fresh copy has the empty range [0, 0).
     */
    public SearchTextElement(TextElement source) {
        setTagName(source.getTagName());
        setX(source.getX());
        setY(source.getY());
        setBottomX(source.getBottomX());
        setBottomY(source.getBottomY());
        setContent(source.getContent());
        setFontSize(source.getFontSize());
        setFontStyle(source.getFontStyle());
    }

    public int getStartSearchIndex() {
        return startSearchIndex;
    }

    public void setStartSearchIndex(int startSearchIndex) {
        this.startSearchIndex = startSearchIndex;
    }

    public int getEndSearchIndex() {
        return endSearchIndex;
    }

    public void setEndSearchIndex(int endSearchIndex) {
        this.endSearchIndex = endSearchIndex;
    }
}
