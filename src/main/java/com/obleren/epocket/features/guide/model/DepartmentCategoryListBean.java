/*
 * Carries guide filter options: department categories as ChildCategoryVoList entries and guide
 * types as GuideFeature entries, both null until filled.
 */
package com.obleren.epocket.features.guide.model;

import com.Dordara.Medclip.ChildCategoryVoList;
import java.util.List;

/**
 * 指南的科室与类型筛选项
 */
public class DepartmentCategoryListBean {

    private List<ChildCategoryVoList> categoryVoList;
    private List<GuideFeature> types;

    public List<ChildCategoryVoList> getCategoryVoList() {
        return categoryVoList;
    }

    public List<GuideFeature> getTypes() {
        return types;
    }
}
