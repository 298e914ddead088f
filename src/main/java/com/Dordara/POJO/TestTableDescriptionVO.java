/*
 * Adds no fields or behaviour and keeps the same argument order, alias before name.
 */
package com.Dordara.POJO;

/**
 * 检验表字段的显示名，与药品表的相同
 */
public class TestTableDescriptionVO extends DrugTableDescriptionVO {

    public TestTableDescriptionVO(String fieldAliasName, String fieldName) {
        super(fieldAliasName, fieldName);
    }
}
