/*
 * Base class for everything placed on a page. Subclasses add text, image or remark data and
 * inherit Serializable, so they can be serialized along with the lists that hold them.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 页面上的一个绘制元素，x/y 为绘制起点，bottomX/bottomY 为绘制后记下的右下角
 */
public class PageElement implements Serializable {
    /**
     * The markup tag name the element stems from; SearchTextElement copies it along with the
     * coordinates.
     */
    private String tagName;
    private float x;
    private float y;
    private float bottomX;
    private float bottomY;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getBottomX() {
        return bottomX;
    }

    public void setBottomX(float bottomX) {
        this.bottomX = bottomX;
    }

    public float getBottomY() {
        return bottomY;
    }

    public void setBottomY(float bottomY) {
        this.bottomY = bottomY;
    }
}
