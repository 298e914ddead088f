/*
 * Wraps a list of ChildCategoryVoList items under categoryVoList, returned as stored without
 * copying.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.ChildCategoryVoList;
import java.util.List;

public class MedicalCaseCatalogListBean {

    private List<ChildCategoryVoList> categoryVoList;

    public List<ChildCategoryVoList> getCategoryVoList() {
        return categoryVoList;
    }
}
