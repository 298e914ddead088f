/*
 * An immutable pair of a field name and its display name, fixed by the constructor.
 */
package com.Dordara.POJO;

import java.io.Serializable;

/**
 * 药品表字段的显示名
 */
public class DrugTableDescriptionVO implements Serializable {

    private String fieldName;
    private String fieldAliasName;

    /**
     * Takes the alias first and the name second, the opposite of the field order.
     */
    public DrugTableDescriptionVO(String fieldAliasName, String fieldName) {
        this.fieldName = fieldName;
        this.fieldAliasName = fieldAliasName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldAliasName() {
        return fieldAliasName;
    }
}
