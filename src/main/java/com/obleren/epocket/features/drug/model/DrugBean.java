/*
 * Holds one Western drug in a drug category list: its id, trade and common names, and
 * manufacturer. MAPPER builds a fresh bean from the cursor's current row through the Db helpers,
 * so it can serve as the map function over query results.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药品分类下列表中的一个西药
 */
public class DrugBean {

    private int drugId;
    private String tradeName;
    private String commonName;
    private String manufacturer;

    public int getDrugId() {
        return drugId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Reads a row of t_drug_category_relation.
     */
    public static final Func1<Cursor, DrugBean> MAPPER = new Func1<Cursor, DrugBean>() {
        @Override
        public DrugBean call(Cursor cursor) {
            DrugBean bean = new DrugBean();
            // Each field reads a fixed column name, so the row must carry all four columns.
            bean.drugId = Db.getInt(cursor, "drug_id");
            bean.tradeName = Db.getString(cursor, "trade_name");
            bean.commonName = Db.getString(cursor, "common_name");
            bean.manufacturer = Db.getString(cursor, "manufacturer");
            return bean;
        }
    };
}
