/*
 * A page element for an image. On top of the position fields from PageElement it stores the image
 * path, a width and height, and a flag telling whether the image can be previewed.
 */
package com.galvirio.entity;

/**
 * 图片，src 为解压目录中的文件路径
 */
public class ImageElement extends PageElement {
    private String src;
    private int width;
    private int height;
    private boolean canPreview;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }
}
