/*
 * Holds one sub-specialty's id, display name and checked flag; the flag starts from the parsed
 * list and is later changed by the checkbox SpecialClassLayout builds for the item.
 */
package com.TeldeRex.SpecialClass;

/**
 * 专科下的子专科
 */
public class NewSpecialClassItemVO {

    private int id;
    private String name;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
