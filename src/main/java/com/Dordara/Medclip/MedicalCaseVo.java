/*
 * Holds a case's id, name, comment and abstract, with getters only; nothing here writes these
 * fields.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例详情
 */
public class MedicalCaseVo implements Serializable {

    private int id;
    private String medicalName;
    private String comment;
    private String abstractAbbr;

    public int getId() {
        return id;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public String getComment() {
        return comment;
    }

    public String getAbstractAbbr() {
        return abstractAbbr;
    }
}
