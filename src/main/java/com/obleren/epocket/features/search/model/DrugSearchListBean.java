/*
 * Holds a list of drug search results. Nothing in the class writes that outer list. MAPPER builds
 * one DrugSearchBean from each database cursor row it is given.
 */
package com.obleren.epocket.features.search.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

public class DrugSearchListBean implements Serializable {

    private List<DrugSearchBean> results;

    public List<DrugSearchBean> getResults() {
        return results;
    }

    public static class DrugSearchBean implements Serializable {

        private int id;
        private String drugName;
        private String property;
        private String type;
        private int originalDrug;

        public int getId() {
            return id;
        }

        public String getDrugName() {
            return drugName;
        }

        public String getProperty() {
            return property;
        }

        public String getType() {
            return type;
        }

        public int getOriginalDrug() {
            return originalDrug;
        }

        /**
         * Reads the columns that the offline drug searches select.
         */
        public static final Func1<Cursor, DrugSearchBean> MAPPER = new Func1<Cursor, DrugSearchBean>() {
            @Override
            public DrugSearchBean call(Cursor cursor) {
                // The fields are set directly because the nested class has no setters; call maps
                // whichever row the cursor is on.
                DrugSearchBean bean = new DrugSearchBean();
                // Columns are read by name, so a query feeding this mapper has to supply drug_id,
                // title, subtitle, drug_type and original; title goes to drugName and subtitle to
                // property.
                bean.id = Db.getInt(cursor, "drug_id");
                bean.drugName = Db.getString(cursor, "title");
                bean.property = Db.getString(cursor, "subtitle");
                bean.type = Db.getString(cursor, "drug_type");
                // originalDrug is an int read from the original column, not a boolean.
                bean.originalDrug = Db.getInt(cursor, "original");
                return bean;
            }
        };
    }
}
