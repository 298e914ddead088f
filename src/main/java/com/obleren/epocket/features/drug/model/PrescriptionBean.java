/*
 * Holds one prescription entry in a drug category list: its id, name and source. MAPPER builds a
 * new bean from the cursor's current row, reading each value by column name through the Db
 * helpers. That makes it fit as the map step over query results.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药品分类下列表中的一个方剂
 */
public class PrescriptionBean {

    private int prescriptionId;
    private String name;
    private String source;

    public int getPrescriptionId() {
        return prescriptionId;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    /**
     * Reads a row of t_prescription_category_relation.
     */
    public static final Func1<Cursor, PrescriptionBean> MAPPER = new Func1<Cursor, PrescriptionBean>() {
        @Override
        public PrescriptionBean call(Cursor cursor) {
            PrescriptionBean bean = new PrescriptionBean();
            bean.prescriptionId = Db.getInt(cursor, "prescription_id");
            bean.name = Db.getString(cursor, "name");
            bean.source = Db.getString(cursor, "source");
            return bean;
        }
    };
}
