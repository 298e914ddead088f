/*
 * Wraps a list of MedicalCase items, returned as stored.
 */
package com.obleren.epocket.features.medicalcase.model;

import java.util.List;

public class MedicalCaseCollections {

    private List<MedicalCase> medicalCases;

    public List<MedicalCase> getMedicalCases() {
        return medicalCases;
    }
}
