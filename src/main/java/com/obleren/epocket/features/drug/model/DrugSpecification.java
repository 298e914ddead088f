/*
 * Describes one specification of a drug: its strength text, packaging, approval code and import
 * code, all kept as strings. MAPPER builds a bean from the cursor's current row through the Db
 * helpers and can serve as the map step over query results. Because the class is Serializable, a
 * specification can be written out together with its four fields.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;

import rx.functions.Func1;

/**
 * 药品的一种规格
 */
public class DrugSpecification implements Serializable {

    private String specification;
    private String packages;
    private String approvalCode;
    private String importCode;

    public String getSpecification() {
        return specification;
    }

    public String getPackages() {
        return packages;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getImportCode() {
        return importCode;
    }

    /**
     * Reads a row of t_drug_specification.
     */
    public static final Func1<Cursor, DrugSpecification> MAPPER = new Func1<Cursor, DrugSpecification>() {
        @Override
        public DrugSpecification call(Cursor cursor) {
            DrugSpecification bean = new DrugSpecification();
            bean.specification = Db.getString(cursor, "specification");
            bean.packages = Db.getString(cursor, "packages");
            bean.approvalCode = Db.getString(cursor, "approval_code");
            bean.importCode = Db.getString(cursor, "import_code");
            return bean;
        }
    };
}
