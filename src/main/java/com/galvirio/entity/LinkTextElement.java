/*
 * A run of page text that also carries a link target.
 */
package com.galvirio.entity;

/**
 * 链接文字
 */
public class LinkTextElement extends TextElement {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
