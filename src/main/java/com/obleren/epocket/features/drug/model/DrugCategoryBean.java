/*
 * Models a drug category that can carry its child categories, plus a UI expanded flag. MAPPER
 * reads only id and name from a cursor row. childCategoryVoList therefore stays null until
 * setChildCategoryVoList attaches the children.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

/**
 * 药品分类：一级分类带着它的二级分类
 */
public class DrugCategoryBean implements Serializable {

    private int id;
    private String name;
    private List<DrugCategoryBean> childCategoryVoList;
    /**
     * Being transient, expanded is left out of Java serialization, so a deserialized copy starts
     * with the default false (collapsed).
     */
    private transient boolean expanded;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DrugCategoryBean> getChildCategoryVoList() {
        return childCategoryVoList;
    }

    public void setChildCategoryVoList(List<DrugCategoryBean> childCategoryVoList) {
        this.childCategoryVoList = childCategoryVoList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Reads a row of t_drug_category.
     */
    public static final Func1<Cursor, DrugCategoryBean> MAPPER = new Func1<Cursor, DrugCategoryBean>() {
        @Override
        public DrugCategoryBean call(Cursor cursor) {
            DrugCategoryBean bean = new DrugCategoryBean();
            bean.id = Db.getInt(cursor, "id");
            bean.name = Db.getString(cursor, "name");
            return bean;
        }
    };
}
