/*
 * Wraps a list of ChineseMedicineBean in chineseMedicineVoList, with one getter and one setter for
 * it.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

public class ChineseMedicineListBean {

    private List<ChineseMedicineBean> chineseMedicineVoList;

    public List<ChineseMedicineBean> getChineseMedicineVoList() {
        return chineseMedicineVoList;
    }

    public void setChineseMedicineVoList(List<ChineseMedicineBean> chineseMedicineVoList) {
        this.chineseMedicineVoList = chineseMedicineVoList;
    }
}
