/*
 * Holds one specialty group: its id, name, checked flag and its own list of sub-specialties.
 * SpecialClassUtil fills these groups and SpecialClassLayout draws them.
 */
package com.TeldeRex.SpecialClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 专科分组：名称、是否选中、子专科
 */
public class NewSpecialClassVO {

    private int id;
    private String medialName;
    private boolean checked;
    /**
     * Starts empty and has no setter, so children are added through the live list that
     * getSpecialties returns.
     */
    private List<NewSpecialClassItemVO> specialties = new ArrayList<NewSpecialClassItemVO>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedialName() {
        return medialName;
    }

    public void setMedialName(String medialName) {
        this.medialName = medialName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<NewSpecialClassItemVO> getSpecialties() {
        return specialties;
    }
}
