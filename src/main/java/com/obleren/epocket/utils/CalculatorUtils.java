/*
 * Keeps the calculator catalogue's last chosen department in EPocketStorage under one fixed key:
 * storeDefaultCategory writes it and getDefaultCategory reads it back as a DepartmentBean.
 */
package com.obleren.epocket.utils;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.storage.EPocketStorage;

/**
 * The calculator catalogue's department chosen last, which the catalogue opens on next time.
 */
public final class CalculatorUtils {

    private static final String KEY_CALCULATOR_DEFAULT_CATEGORY = "KEY_CALCULATOR_DEFAULT_CATEGORY";

    private CalculatorUtils() {
    }

    public static void storeDefaultCategory(DepartmentBean department) {
        EPocketStorage.getInstance().setObjectForKey(KEY_CALCULATOR_DEFAULT_CATEGORY, department);
    }

    public static DepartmentBean getDefaultCategory() {
        // Reads with the same key and type that storeDefaultCategory writes, so the two must
        // change together.
        return EPocketStorage.getInstance().getObjectForKey(KEY_CALCULATOR_DEFAULT_CATEGORY, DepartmentBean.class);
    }
}
