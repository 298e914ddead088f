package com.Dordara.POJO;

import java.io.Serializable;

/**
 * 检验表字段的显示名
 */
public class TestTableDescriptionVO implements Serializable {

    private String fieldName;
    private String fieldAliasName;

    public TestTableDescriptionVO(String fieldName, String fieldAliasName) {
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
