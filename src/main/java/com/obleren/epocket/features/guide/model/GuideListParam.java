/*
 * Adds a department id and a type to the paging fields inherited from PageBean.
 */
package com.obleren.epocket.features.guide.model;

import com.obleren.epocket.base.model.PageBean;

/**
 * 指南列表的请求参数：科室、类型与分页
 */
public class GuideListParam extends PageBean {

    private int categoryId;
    private int type;

    public GuideListParam(int categoryId, int pageIndex, int pageSize, int type) {
        this.categoryId = categoryId;
        // pageIndex and pageSize are fields inherited from PageBean. Note the constructor order:
        // categoryId, pageIndex, pageSize, type.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getType() {
        return type;
    }
}
