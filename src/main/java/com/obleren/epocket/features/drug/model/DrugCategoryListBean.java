/*
 * Wraps a list of DrugCategoryBean in drugCategoryVoList. The field starts null, so callers should
 * expect null before it is filled.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

public class DrugCategoryListBean {

    private List<DrugCategoryBean> drugCategoryVoList;

    public List<DrugCategoryBean> getDrugCategoryVoList() {
        return drugCategoryVoList;
    }

    public void setDrugCategoryVoList(List<DrugCategoryBean> drugCategoryVoList) {
        this.drugCategoryVoList = drugCategoryVoList;
    }
}
