/*
 * Holds one page's title, its start and end indices and its content elements, and implements
 * Serializable so the whole page can be serialized at once. The content list starts empty, and
 * both setContentList and addElement ignore null, so callers can add elements without checking for
 * a missing list.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageDetail implements Serializable {
    private String title;
    private int realStartIndex;
    private int realEndIndex;
    private List<PageElement> contentList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PageElement> getContentList() {
        return contentList == null ? new ArrayList<>() : contentList;
    }

    public void setContentList(List<PageElement> contentList) {
        if (contentList != null) {
            this.contentList = contentList;
        }
    }

    public int getRealStartIndex() {
        return realStartIndex;
    }

    public void setRealStartIndex(int realStartIndex) {
        this.realStartIndex = realStartIndex;
    }

    public int getRealEndIndex() {
        return realEndIndex;
    }

    public void setRealEndIndex(int realEndIndex) {
        this.realEndIndex = realEndIndex;
    }

    public void addElement(PageElement e) {
        if (e == null) return;
        contentList.add(e);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == null) {
            return equal;
        }
        if (obj instanceof PageDetail) {
            PageDetail pageObj = (PageDetail) obj;
            String chapterTitle = pageObj.getTitle();
            // A null title on the compared page matches any title here, while a null title here
            // matches only another null title.
            boolean eqChapterTitle = chapterTitle != null ? chapterTitle.equals(this.title) : true;
            if (eqChapterTitle && pageObj.getRealEndIndex() == realEndIndex
                    && pageObj.getRealStartIndex() == realStartIndex
                    && pageObj.contentList.size() == contentList.size()) {
                equal = true;
            }
        }
        return equal;
    }
}
