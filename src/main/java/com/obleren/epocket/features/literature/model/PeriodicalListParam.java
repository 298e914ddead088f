/*
 * Adds a journal id to the paging fields inherited from PageBean, which this constructor fills
 * directly.
 */
package com.obleren.epocket.features.literature.model;

import com.obleren.epocket.base.model.PageBean;

/**
 * 期刊内文献列表的分页请求参数
 */
public class PeriodicalListParam extends PageBean {

    private int journalId;

    /**
     * pageSize comes before pageIndex and both are int, so swapping them still compiles: (5, 1,
     * 20) asks for page 20 with a page size of 1.
     */
    public PeriodicalListParam(int journalId, int pageSize, int pageIndex) {
        this.journalId = journalId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    public int getJournalId() {
        return journalId;
    }
}
