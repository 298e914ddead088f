/*
 * One medical case as an int id and a name, read-only through getters.
 */
package com.obleren.epocket.features.medicalcase.model;

/**
 * 收藏列表中的一个病例
 */
public class MedicalCase {

    private int id;
    private String medicalName;

    public int getId() {
        return id;
    }

    public String getMedicalName() {
        return medicalName;
    }
}
