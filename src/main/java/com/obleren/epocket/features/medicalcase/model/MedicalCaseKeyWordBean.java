/*
 * Wraps a list of MedclipEntity items in medicalCaseVoList, the same shape as MedicalCaseListBean.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedclipEntity;
import java.util.List;

public class MedicalCaseKeyWordBean {

    private List<MedclipEntity> medicalCaseVoList;

    public List<MedclipEntity> getMedicalCaseVoList() {
        return medicalCaseVoList;
    }
}
