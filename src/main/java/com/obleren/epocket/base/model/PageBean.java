/*
 * Holds the page index and page size of a list request, both settable, starting from the
 * HttpConstants defaults.
 */
package com.obleren.epocket.base.model;

import com.obleren.epocket.constants.HttpConstants;

/**
 * Paging state of a list request; pages count from 1.
 */
public class PageBean {

    /**
     * Protected, so subclasses can change paging without the setters.
     */
    protected int pageIndex = HttpConstants.DEFAULT_PAGE_INDEX;
    protected int pageSize = HttpConstants.DEFAULT_PAGE_SIZE;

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
