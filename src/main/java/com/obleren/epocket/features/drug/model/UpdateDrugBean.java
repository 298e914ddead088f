/*
 * Carries a single count, updateCount, which stays zero until filled.
 */
package com.obleren.epocket.features.drug.model;

/**
 * 药典更新检查的结果：待更新的药品数
 */
public class UpdateDrugBean {

    private int updateCount;

    public int getUpdateCount() {
        return updateCount;
    }
}
