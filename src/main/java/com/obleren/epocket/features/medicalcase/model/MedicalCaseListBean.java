/*
 * Wraps a list of MedclipEntity items in medicalCaseVoList, returned as stored without copying.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedclipEntity;
import java.util.List;

public class MedicalCaseListBean {

    private List<MedclipEntity> medicalCaseVoList;

    public List<MedclipEntity> getMedicalCaseVoList() {
        return medicalCaseVoList;
    }
}
