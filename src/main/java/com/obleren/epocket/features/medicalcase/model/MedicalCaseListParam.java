/*
 * Request parameter for one page of medical cases in a category. pageIndex and pageSize are fields
 * inherited from PageBean and are set directly by the constructor. equals and hashCode use the
 * same three fields, so two params for the same category, page and size are equal and hash alike.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.obleren.epocket.base.model.PageBean;

import java.io.Serializable;

public class MedicalCaseListParam extends PageBean implements Serializable {

    private int categoryId;

    public MedicalCaseListParam(int categoryId, int pageIndex, int pageSize) {
        this.categoryId = categoryId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a subclass instance is never equal to a
        // plain param.
        if (o == null || getClass() != o.getClass()) return false;

        MedicalCaseListParam param = (MedicalCaseListParam) o;

        if (categoryId != param.categoryId) return false;
        if (pageIndex != param.pageIndex) return false;
        return pageSize == param.pageSize;

    }

    @Override
    public int hashCode() {
        // Example: category 3, page 1, size 20 gives 3*31+1 = 94, then 94*31+20 = 2934.
        int result = categoryId;
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }
}
