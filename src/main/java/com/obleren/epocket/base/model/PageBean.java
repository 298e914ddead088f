package com.obleren.epocket.base.model;

/**
 * Paging state of a list request; pages count from 1.
 */
public class PageBean {

    protected int pageIndex = 1;
    protected int pageSize = 20;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
