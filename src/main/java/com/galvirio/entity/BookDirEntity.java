/*
 * Serializable catalog entry holding a display name, a tag name and a page index.
 * EpubDetailActivity uses the page index as a whole-book position when the entry is clicked.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 目录项：标题和它所在的页码
 */
public class BookDirEntity implements Serializable {
    private String tagName;
    private String dirName;
    private int pageIndex;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
