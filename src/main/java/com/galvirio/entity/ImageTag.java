/*
 * An immutable layout unit for an image. The tag name goes to the CommonTag base, and the source
 * path, placement type and single-page flag are fixed at construction.
 */
package com.galvirio.entity;

/**
 * 图片；type 1 为行内图片，否则单独占一行
 */
public class ImageTag extends CommonTag {
    private final String src;
    private final int type;
    private final boolean singlePage;

    public ImageTag(String tagName, String src, int type, boolean singlePage) {
        setTagName(tagName);
        this.src = src;
        this.type = type;
        this.singlePage = singlePage;
    }

    public String getSrc() {
        return src;
    }

    public int getType() {
        return type;
    }

    public boolean isSinglePage() {
        return singlePage;
    }
}
