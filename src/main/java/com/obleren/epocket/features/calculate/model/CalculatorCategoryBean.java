/*
 * Turns one calculator category row into a bean and then into the shared DepartmentBean that the
 * calculator list works with. fromCursor fills the fields, and toDepartmentBean passes id,
 * parentId and name on unchanged.
 */
package com.obleren.epocket.features.calculate.model;

import android.database.Cursor;

import com.Dordara.DBUtil.db.CalculatorDBController;
import com.obleren.epocket.base.model.DepartmentBean;

/**
 * 计算器的科室分类（Epocket.db 的 t_category）
 */
public class CalculatorCategoryBean {

    private int id;
    private int parentId;
    private String name;

    public static CalculatorCategoryBean fromCursor(Cursor cursor) {
        CalculatorCategoryBean bean = new CalculatorCategoryBean();
        // Columns are looked up by name, so the query behind the cursor must select all three
        // category columns.
        bean.id = cursor.getInt(cursor.getColumnIndex(CalculatorDBController.CalculatorCategory_ID));
        bean.parentId = cursor.getInt(cursor.getColumnIndex(CalculatorDBController.CalculatorCategory_ParentID));
        bean.name = cursor.getString(cursor.getColumnIndex(CalculatorDBController.CalculatorCategory_Name));
        return bean;
    }

    public int getParentId() {
        return parentId;
    }

    public DepartmentBean toDepartmentBean() {
        return new DepartmentBean(id, parentId, name);
    }
}
