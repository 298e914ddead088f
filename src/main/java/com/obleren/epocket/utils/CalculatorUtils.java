package com.obleren.epocket.utils;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.storage.EPocketUserStorage;

/**
 * Remembers the department last picked on the calculator list.
 */
public class CalculatorUtils {

    private static final String KEY_LAST_SELECTED_CALCULATOR_CATEGORY = "KEY_LAST_SELECTED_CALCULATOR_CATEGORY";

    public static DepartmentBean getDefaultCategory() {
        return EPocketUserStorage.getInstance().getObjectForKey(KEY_LAST_SELECTED_CALCULATOR_CATEGORY, DepartmentBean.class);
    }

    public static void storeDefaultCategory(DepartmentBean department) {
        EPocketUserStorage.getInstance().setObjectForKey(KEY_LAST_SELECTED_CALCULATOR_CATEGORY, department);
    }
}
