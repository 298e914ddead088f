/*
 * Builds spinner adapters from object arrays and selects a spinner entry by its text, through one
 * shared instance.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * 下拉框的适配器与选中项
 */
public class FragmentUtil {

    private static FragmentUtil instance;

    public static synchronized FragmentUtil getInstance() {
        if (instance == null) {
            instance = new FragmentUtil();
        }
        return instance;
    }

    public ArrayAdapter getAdapter(Context context, Object[] items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, items);
        // ArrayAdapter shows each item by its toString in the platform's simple spinner layouts.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** 选中 items 中等于 value 的一项；没有时不变 */
    public void setSpinnerValue(Spinner spinner, Object[] items, String value) {
        if (items == null || value == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // Matching uses String.equals against each item, so only items equal to that string
            // match, and the first match wins; for example value "B" in ["A","B","B"] selects
            // index 1.
            if (value.equals(items[i])) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
