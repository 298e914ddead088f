/*
 * Holds one Chinese medicine entry of a drug category list, read from a database row. MAPPER is an
 * rx Func1 that builds a new bean from the cursor's current row. That lets it serve as the map
 * step when query results are turned into beans.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药品分类下列表中的一味中药
 */
public class ChineseMedicineBean {

    private int chineseMedicineId;
    private String chineseMedicineName;
    private String chineseMedicinePinyin;

    public int getChineseMedicineId() {
        return chineseMedicineId;
    }

    public String getChineseMedicineName() {
        return chineseMedicineName;
    }

    public String getChineseMedicinePinyin() {
        return chineseMedicinePinyin;
    }

    /**
     * Reads a row of t_chinese_medicine_category_relation.
     */
    public static final Func1<Cursor, ChineseMedicineBean> MAPPER = new Func1<Cursor, ChineseMedicineBean>() {
        @Override
        public ChineseMedicineBean call(Cursor cursor) {
            ChineseMedicineBean bean = new ChineseMedicineBean();
            // Column names are string literals, so a renamed table column must be matched in these
            // three reads.
            bean.chineseMedicineId = Db.getInt(cursor, "chinese_medicine_id");
            bean.chineseMedicineName = Db.getString(cursor, "name");
            bean.chineseMedicinePinyin = Db.getString(cursor, "pinyin");
            return bean;
        }
    };
}
