/*
 * Holds the detail for a single prescription and builds it from a database row. The outer class
 * wraps a nested prescription record with a category list and a favourite flag. The static MAPPER
 * is an RxJava Func1 over an Android Cursor. It copies one row's columns through Db helpers into a
 * new nested record and returns a new outer object around it, leaving the category list and the
 * flag for callers to set.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.util.List;

import rx.functions.Func1;

/**
 * Result for one prescription; each field is set on its own, and no setter checks for null.
 */
public class PrescriptionDetailResultBean {

    private PrescriptionDetailBean prescriptionVo;
    /**
     * MAPPER never fills this, so it is null on cursor-built results until setCategories is
     * called.
     */
    private List<DrugCategoryDB> categories;
    /*是否收藏*/
    private boolean collectStatus;

    public List<DrugCategoryDB> getCategories() {
        return categories;
    }

    public void setCategories(List<DrugCategoryDB> categories) {
        this.categories = categories;
    }

    /**
     * False by default and on every MAPPER result; only setCollectStatus changes it.
     */
    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public PrescriptionDetailBean getPrescriptionVo() {
        return prescriptionVo;
    }

    public void setPrescriptionVo(PrescriptionDetailBean prescriptionVo) {
        this.prescriptionVo = prescriptionVo;
    }

    /**
     * Flat record of one prescription: id is a primitive int, and every other field is a String
     * taken from a snake_case column of the same name.
     */
    public static class PrescriptionDetailBean {
        private String aliasName;
        private String cautions;
        /**
         * The field, its accessors and the column read by MAPPER all use the spelling elucldation,
         * and renaming one without the others breaks the link between them.
         */
        private String elucldation;
        private String function;
        private int id;
        private String indication;
        private String ingredient;
        private String keySymptom;
        private String modernApplication;
        private String modernResearch;
        private String modification;
        private String name;
        private String originalRecord;
        private String selectedRecord;
        private String source;
        private String usage;
        private String verse;

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getElucldation() {
            return elucldation;
        }

        public void setElucldation(String elucldation) {
            this.elucldation = elucldation;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndication() {
            return indication;
        }

        public void setIndication(String indication) {
            this.indication = indication;
        }

        public String getIngredient() {
            return ingredient;
        }

        public void setIngredient(String ingredient) {
            this.ingredient = ingredient;
        }

        public String getKeySymptom() {
            return keySymptom;
        }

        public void setKeySymptom(String keySymptom) {
            this.keySymptom = keySymptom;
        }

        public String getModernApplication() {
            return modernApplication;
        }

        public void setModernApplication(String modernApplication) {
            this.modernApplication = modernApplication;
        }

        public String getModernResearch() {
            return modernResearch;
        }

        public void setModernResearch(String modernResearch) {
            this.modernResearch = modernResearch;
        }

        public String getModification() {
            return modification;
        }

        public void setModification(String modification) {
            this.modification = modification;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOriginalRecord() {
            return originalRecord;
        }

        public void setOriginalRecord(String originalRecord) {
            this.originalRecord = originalRecord;
        }

        public String getSelectedRecord() {
            return selectedRecord;
        }

        public void setSelectedRecord(String selectedRecord) {
            this.selectedRecord = selectedRecord;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getVerse() {
            return verse;
        }

        public void setVerse(String verse) {
            this.verse = verse;
        }


    }

    /**
     * Same contract as the drug mapper: it reads the cursor's current row without moving it and
     * returns a new result per call with only prescriptionVo set.
     */
    public static final Func1<Cursor, PrescriptionDetailResultBean> MAPPER = new Func1<Cursor, PrescriptionDetailResultBean>() {
        @Override
        public PrescriptionDetailResultBean call(Cursor c) {
            // A new outer object per call, so separate rows never share a result.
            PrescriptionDetailResultBean vo = new PrescriptionDetailResultBean();

            PrescriptionDetailBean prescriptionVo = new PrescriptionDetailBean();
            // Every column is read by name from the current row, so the query must select
            // alias_name through verse under these exact names. Call order is irrelevant, since
            // each setter touches only its own field.
            prescriptionVo.setAliasName(Db.getString(c, "alias_name"));
            // id is the only column read with Db.getInt; all the others are Strings copied without
            // trimming or any other change.
            prescriptionVo.setId(Db.getInt(c, "id"));
            prescriptionVo.setIndication(Db.getString(c, "indication"));
            prescriptionVo.setCautions(Db.getString(c, "cautions"));
            prescriptionVo.setElucldation(Db.getString(c, "elucldation"));
            prescriptionVo.setFunction(Db.getString(c, "function"));
            prescriptionVo.setIngredient(Db.getString(c, "ingredient"));
            prescriptionVo.setKeySymptom(Db.getString(c, "key_symptom"));
            prescriptionVo.setModernApplication(Db.getString(c, "modern_application"));
            prescriptionVo.setModernResearch(Db.getString(c, "modern_research"));
            prescriptionVo.setModification(Db.getString(c, "modification"));
            prescriptionVo.setName(Db.getString(c, "name"));
            prescriptionVo.setOriginalRecord(Db.getString(c, "original_record"));
            prescriptionVo.setSelectedRecord(Db.getString(c, "selected_record"));
            prescriptionVo.setSource(Db.getString(c, "source"));
            prescriptionVo.setUsage(Db.getString(c, "usage"));
            prescriptionVo.setVerse(Db.getString(c, "verse"));

            // The caller can then add categories and collectStatus with the setters above.
            vo.setPrescriptionVo(prescriptionVo);

            return vo;
        }
    };
}
