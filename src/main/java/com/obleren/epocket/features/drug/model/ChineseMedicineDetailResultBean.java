/*
 * Result model for a Chinese medicine detail. It carries the medicine's descriptive text fields in
 * a nested bean, plus a category list and a collect flag. MAPPER builds one result from the
 * current row of a database cursor and fills only the nested bean. Categories stay null and
 * collectStatus stays false, so a caller that needs them sets them afterward through the setters.
 * Columns are read by name through the Db helpers, and several fields take their values from
 * columns with different names.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.util.List;

import rx.functions.Func1;

public class ChineseMedicineDetailResultBean {
    /**
     * Null until setCategories is called; MAPPER never fills it.
     */
    private List<DrugCategoryDB> categories;
    /**
     * False by default; MAPPER never reads a column for it.
     */
    private boolean collectStatus;
    /**
     * MAPPER sets this to a newly built bean for each row it maps.
     */
    private ChineseMedicineDetailBean chineseMedicineVo;

    public List<DrugCategoryDB> getCategories() {
        return categories;
    }

    public void setCategories(List<DrugCategoryDB> categories) {
        this.categories = categories;
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public ChineseMedicineDetailBean getChineseMedicineVo() {
        return chineseMedicineVo;
    }

    public void setChineseMedicineVo(ChineseMedicineDetailBean chineseMedicineVo) {
        this.chineseMedicineVo = chineseMedicineVo;
    }

    /**
     * 中药详情保持实体
     */
    public static class ChineseMedicineDetailBean {
        /**
         * All fields except id are strings read by column name in MAPPER. Most columns are the
         * snake_case form of the field name, for example channels_tropism for channelsTropism.
         */
        private String alias;
        private String cautions;
        private String channelsTropism;
        private String chemicalCompositions;
        private String clinicalReports;
        private String commentary;
        private String commercialSpecification;
        private String dosage;
        private String functions;
        private String harvestPreparation;
        /**
         * The only numeric field; MAPPER fills it from the id column with Db.getInt.
         */
        private int id;
        private String indications;
        private String name;
        private String pharmacodynamics;
        private String pharmacologicalEffects;
        private String pinyin;
        /**
         * Filled from the properties column, not a column named after this field.
         */
        private String propertiesFlavor;
        private String references;
        /**
         * Filled from the source column.
         */
        private String sourceOrigin;
        private String toxicity;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getChannelsTropism() {
            return channelsTropism;
        }

        public void setChannelsTropism(String channelsTropism) {
            this.channelsTropism = channelsTropism;
        }

        public String getChemicalCompositions() {
            return chemicalCompositions;
        }

        public void setChemicalCompositions(String chemicalCompositions) {
            this.chemicalCompositions = chemicalCompositions;
        }

        public String getClinicalReports() {
            return clinicalReports;
        }

        public void setClinicalReports(String clinicalReports) {
            this.clinicalReports = clinicalReports;
        }

        public String getCommentary() {
            return commentary;
        }

        public void setCommentary(String commentary) {
            this.commentary = commentary;
        }

        public String getCommercialSpecification() {
            return commercialSpecification;
        }

        public void setCommercialSpecification(String commercialSpecification) {
            this.commercialSpecification = commercialSpecification;
        }

        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public String getFunctions() {
            return functions;
        }

        public void setFunctions(String functions) {
            this.functions = functions;
        }

        public String getHarvestPreparation() {
            return harvestPreparation;
        }

        public void setHarvestPreparation(String harvestPreparation) {
            this.harvestPreparation = harvestPreparation;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndications() {
            return indications;
        }

        public void setIndications(String indications) {
            this.indications = indications;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPharmacodynamics() {
            return pharmacodynamics;
        }

        public void setPharmacodynamics(String pharmacodynamics) {
            this.pharmacodynamics = pharmacodynamics;
        }

        public String getPharmacologicalEffects() {
            return pharmacologicalEffects;
        }

        public void setPharmacologicalEffects(String pharmacologicalEffects) {
            this.pharmacologicalEffects = pharmacologicalEffects;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getPropertiesFlavor() {
            return propertiesFlavor;
        }

        public void setPropertiesFlavor(String propertiesFlavor) {
            this.propertiesFlavor = propertiesFlavor;
        }

        public String getReferences() {
            return references;
        }

        public void setReferences(String references) {
            this.references = references;
        }

        public String getSourceOrigin() {
            return sourceOrigin;
        }

        public void setSourceOrigin(String sourceOrigin) {
            this.sourceOrigin = sourceOrigin;
        }

        public String getToxicity() {
            return toxicity;
        }

        public void setToxicity(String toxicity) {
            this.toxicity = toxicity;
        }
    }

    /**
     * RxJava 1 function that turns one cursor row into a result. It does no cursor movement of its
     * own, so the caller positions the cursor on the row to read before each call.
     */
    public static final Func1<Cursor, ChineseMedicineDetailResultBean> MAPPER = new Func1<Cursor, ChineseMedicineDetailResultBean>() {
        @Override
        public ChineseMedicineDetailResultBean call(Cursor cursor) {
            ChineseMedicineDetailResultBean chineseMedicineDetailResultBean = new ChineseMedicineDetailResultBean();
            // Fresh beans on each call, so results for different rows share no state.
            ChineseMedicineDetailBean chineseMedicineDetailBean = new ChineseMedicineDetailBean();
            chineseMedicineDetailBean.setId(Db.getInt(cursor, "id"));
            // Each column is looked up by name, so the order of these calls does not depend on the
            // column order of the query.
            chineseMedicineDetailBean.setCautions(Db.getString(cursor, "cautions"));
            chineseMedicineDetailBean.setName(Db.getString(cursor, "name"));
            chineseMedicineDetailBean.setAlias(Db.getString(cursor, "alias"));
            chineseMedicineDetailBean.setChannelsTropism(Db.getString(cursor, "channels_tropism"));
            chineseMedicineDetailBean.setChemicalCompositions(Db.getString(cursor, "chemical_compositions"));
            chineseMedicineDetailBean.setClinicalReports(Db.getString(cursor, "clinical_reports"));
            chineseMedicineDetailBean.setCommentary(Db.getString(cursor, "commentary"));
            chineseMedicineDetailBean.setCommercialSpecification(Db.getString(cursor, "commercial_specification"));
            chineseMedicineDetailBean.setDosage(Db.getString(cursor, "dosage"));
            chineseMedicineDetailBean.setFunctions(Db.getString(cursor, "functions"));
            chineseMedicineDetailBean.setPharmacodynamics(Db.getString(cursor, "pharmacodynamics"));
            chineseMedicineDetailBean.setHarvestPreparation(Db.getString(cursor, "harvest_preparation"));
            chineseMedicineDetailBean.setIndications(Db.getString(cursor, "indications"));
            chineseMedicineDetailBean.setPharmacologicalEffects(Db.getString(cursor, "pharmacological_effects"));
            chineseMedicineDetailBean.setPinyin(Db.getString(cursor, "pinyin"));
            // The column name differs from the field: properties fills propertiesFlavor.
            chineseMedicineDetailBean.setPropertiesFlavor(Db.getString(cursor, "properties"));
            chineseMedicineDetailBean.setReferences(Db.getString(cursor, "references"));
            // The column name differs from the field: source fills sourceOrigin.
            chineseMedicineDetailBean.setSourceOrigin(Db.getString(cursor, "source"));
            chineseMedicineDetailBean.setToxicity(Db.getString(cursor, "toxicity"));
            // Only the nested bean is attached; categories and collectStatus keep their defaults.
            chineseMedicineDetailResultBean.setChineseMedicineVo(chineseMedicineDetailBean);
            return chineseMedicineDetailResultBean;
        }
    };
}
