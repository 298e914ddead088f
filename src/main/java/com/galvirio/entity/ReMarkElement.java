/*
 * Extends PageElement with the circle radius and a font size. The remark's own pages are kept as a
 * separate PageDetail list rather than as elements of the surrounding page.
 */
package com.galvirio.entity;

import java.util.List;

/**
 * 注释标记：圆形图标，点开后显示分好页的注释内容
 */
public class ReMarkElement extends PageElement {
    private int radius;
    private float fontSize;
    private List<PageDetail> contentList;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public List<PageDetail> getContentList() {
        return contentList;
    }

    public void setContentList(List<PageDetail> contentList) {
        this.contentList = contentList;
    }
}
