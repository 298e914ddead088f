/*
 * Serializable row model for a drug's category placement. It pairs a child category with its
 * parent category, each by id and name. MAPPER reads the four category columns from a cursor row.
 * It does not read drugId, which stays 0 until setDrugId is called.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;

import rx.functions.Func1;

/**
 * 药品目录
 */

public class DrugCategoryDB implements Serializable {
    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    private int drugId;
    private int childCategoryId;
    private int parentCategoryId;
    private String childCategoryName;
    private String parentCategoryName;

    public int getChildCategoryId() {
        return childCategoryId;
    }

    /**
     * The parameter is named drugId, but its value goes to childCategoryId.
     */
    public void setChildCategoryId(int drugId) {
        this.childCategoryId = drugId;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    /**
     * The parameter is named drugId, but its value goes to parentCategoryId.
     */
    public void setParentCategoryId(int drugId) {
        this.parentCategoryId = drugId;
    }

    public String getChildCategoryName() {
        return childCategoryName;
    }

    public void setChildCategoryName(String name) {
        this.childCategoryName = name;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String name) {
        this.parentCategoryName = name;
    }

    /**
     * Reads the current cursor row by column name; these column names are camelCase and match the
     * field names exactly.
     */
    public static final Func1<Cursor, DrugCategoryDB> MAPPER = new Func1<Cursor, DrugCategoryDB>() {
        @Override
        public DrugCategoryDB call(Cursor cursor) {
            DrugCategoryDB data = new DrugCategoryDB();
            data.setChildCategoryId(Db.getInt(cursor, "childCategoryId"));
            data.setParentCategoryId(Db.getInt(cursor, "parentCategoryId"));
            data.setChildCategoryName(Db.getString(cursor, "childCategoryName"));
            data.setParentCategoryName(Db.getString(cursor, "parentCategoryName"));
            return data;
        }
    };

}
