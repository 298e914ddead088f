/*
 * Wraps a list of DrugBean in drugVoList, which starts null until something fills it.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

public class DrugListBean {

    private List<DrugBean> drugVoList;

    public List<DrugBean> getDrugVoList() {
        return drugVoList;
    }

    public void setDrugVoList(List<DrugBean> drugVoList) {
        this.drugVoList = drugVoList;
    }
}
