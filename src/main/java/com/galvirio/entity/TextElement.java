/*
 * A run of text on a page with its font size and style bits; LinkTextElement and SearchTextElement
 * extend it.
 */
package com.galvirio.entity;

/**
 * 一行里的一段文字
 */
public class TextElement extends PageElement {
    /**
     * Starts as an empty string rather than null, so getContent returns non-null unless null is
     * set explicitly.
     */
    private String content = "";
    private float fontSize;
    private int fontStyle;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }
}
