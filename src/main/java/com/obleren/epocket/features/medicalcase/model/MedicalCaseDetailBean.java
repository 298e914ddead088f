/*
 * Holds the detail of one medical case as one object: the case record, its authors, its keyword
 * tags and whether the current user has collected it. The detail presenter reads each part on its
 * own and shows the case and its collected state only when the case record is present.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedicalCaseAuthors;
import com.Dordara.Medclip.MedicalCaseVo;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.io.Serializable;
import java.util.List;

public class MedicalCaseDetailBean implements Serializable {

    /**
     * Passed to the view as the favourite state each time the detail loads with a non-null case
     * record.
     */
    private boolean isCollected;
    private List<MedicalCaseAuthors> authors;
    private MedicalCaseVo medicalCase;
    private List<KeyWordItemBean> tags;

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public MedicalCaseVo getMedicalCase() {
        return medicalCase;
    }

    public void setMedicalCase(MedicalCaseVo medicalCase) {
        this.medicalCase = medicalCase;
    }

    public List<MedicalCaseAuthors> getAuthors() {
        return authors;
    }

    public void setAuthors(List<MedicalCaseAuthors> authors) {
        this.authors = authors;
    }

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }
}
