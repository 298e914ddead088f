/*
 * Wraps a list of PrescriptionBean in prescriptionVoList. The field starts null and is filled only
 * through the setter or by whatever builds the bean.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

public class PrescriptionListBean {

    private List<PrescriptionBean> prescriptionVoList;

    public List<PrescriptionBean> getPrescriptionVoList() {
        return prescriptionVoList;
    }

    public void setPrescriptionVoList(List<PrescriptionBean> prescriptionVoList) {
        this.prescriptionVoList = prescriptionVoList;
    }
}
