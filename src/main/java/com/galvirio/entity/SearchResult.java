/*
 * Holds one search hit: a title, the page number, the PageDetail of that page and an excerpt.
 * Every field is a plain get/set pair.
 */
package com.galvirio.entity;

/**
 * 书内搜索的一条结果
 */
public class SearchResult {
    private String title;
    private int pageNo;
    private PageDetail pageDetail;
    // 含高亮标记的摘要 html
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public PageDetail getPageDetail() {
        return pageDetail;
    }

    public void setPageDetail(PageDetail pageDetail) {
        this.pageDetail = pageDetail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
