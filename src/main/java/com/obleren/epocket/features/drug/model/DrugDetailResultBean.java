/*
 * Holds the detail for a single drug and builds it from a database row. The outer class bundles a
 * nested drug record with a specification list, a category list and a favourite flag. The nested
 * class is a plain holder of text sections and numeric flags. The static MAPPER is an RxJava Func1
 * over an Android Cursor: it reads one row column by column through Db helpers into a new nested
 * record and wraps it in a new outer object. Only the nested record is filled that way, so the
 * lists and the flag must be set afterwards by whoever needs them.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.util.List;

import rx.functions.Func1;

/**
 * Result for one drug screen. Each field is set on its own, and nothing here checks that the
 * fields are non-null or consistent with each other.
 */
public class DrugDetailResultBean {

    // 药品详情
    private DrugDetailBean drugVo;
    /**
     * MAPPER does not read this, so it stays null on cursor-built results until
     * setDrugSpecificationVoList is called; code iterating it must handle null.
     */
    private List<DrugSpecification> drugSpecificationVoList;
    // 是否收藏
    private boolean collectStatus;
    /**
     * Like the specification list, MAPPER leaves this null, and only setCategories fills it.
     */
    private List<DrugCategoryDB> categories;

    /**
     * Defaults to false, which is also what every MAPPER-built result carries until
     * setCollectStatus(true) is called.
     */
    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    /**
     * Non-null on MAPPER-built results; a result created with new DrugDetailResultBean() returns
     * null here until setDrugVo is called.
     */
    public DrugDetailBean getDrugVo() {
        return drugVo;
    }

    public void setDrugVo(DrugDetailBean drugVo) {
        this.drugVo = drugVo;
    }

    public List<DrugSpecification> getDrugSpecificationVoList() {
        return drugSpecificationVoList;
    }

    public void setDrugSpecificationVoList(List<DrugSpecification> drugSpecificationVoList) {
        this.drugSpecificationVoList = drugSpecificationVoList;
    }

    public List<DrugCategoryDB> getCategories() {
        return categories;
    }

    public void setCategories(List<DrugCategoryDB> categories) {
        this.categories = categories;
    }

    /**
     * Flat record of one drug's text sections and flags. Most fields are Strings copied from
     * snake_case columns of the same name. id, athleticDoping and isBasic are primitive ints,
     * while otcType and insuranceType are boxed Integers.
     */
    public static class DrugDetailBean {
        /*别名*/
        private String aliasName;
        /*通用名*/
        private String commonName;
        /*说明*/
        private String description;
        /*用法用量*/
        private String dosage;
        /*英文名*/
        private String englishCommonName;
        /*英文商品名*/
        private String englishTradeName;
        /*FDA*/
        private String fda;
        /*老人用药*/
        private String geriatricUse;
        /*id*/
        private int id;
        /*适应症*/
        private String indication;
        /*药物相互作用*/
        private String interaction;
        /*主要成分*/
        private String mainIngredient;
        /*生产单位*/
        private String manufacturer;
        /*其他*/
        private String other;
        /*过量信息*/
        private String overdose;
        /*包装*/
        private String packages;
        /*儿童用药*/
        private String pediatricUse;
        /*有效期*/
        private String period;
        /*药物代谢转归*/
        private String pharmacokinetics;
        /*药理毒理*/
        private String pharmacologicalToxicology;
        /*妊娠及哺乳期用药*/
        private String pregnantLactatingUse;
        /*不良反应*/
        private String sideEffect;
        /*药品规格*/
        private String specification;
        /*贮藏*/
        private String storage;
        /*禁忌*/
        private String taboo;
        /*商标*/
        private String tradeMark;
        /*商品名*/
        private String tradeName;
        /*是否是兴奋剂*/
        private int athleticDoping;
        /*是否是基本药物*/
        private int isBasic;
        /*是否是OTC*/
        private Integer otcType;
        /*是否是基本医保*/
        private Integer insuranceType;
        /*更新时间*/
        private String updateTime;
        /*哺乳期用药*/
        private String lactationDrug;
        /*服药与喂养*/
        private String takeFeeding;
        /*药物警示*/
        private String warning;
        /*注意事项*/
        private String cautions;
        /*临床试验*/
        private String clinicalTrials;
        /*执行标准*/
        private String executiveStandard;
        /*批准日期*/
        private String approvalDate;
        /*修改日期*/
        private String modifyDate;

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        /**
         * MAPPER never sets englishCommonName or englishTradeName, so on cursor-built records both
         * getters return null unless a caller fills them in.
         */
        public String getEnglishCommonName() {
            return englishCommonName;
        }

        public void setEnglishCommonName(String englishCommonName) {
            this.englishCommonName = englishCommonName;
        }

        public String getEnglishTradeName() {
            return englishTradeName;
        }

        public void setEnglishTradeName(String englishTradeName) {
            this.englishTradeName = englishTradeName;
        }

        public String getFda() {
            return fda;
        }

        public void setFda(String fda) {
            this.fda = fda;
        }

        public String getGeriatricUse() {
            return geriatricUse;
        }

        public void setGeriatricUse(String geriatricUse) {
            this.geriatricUse = geriatricUse;
        }

        /**
         * A primitive int, so a record built without setId reports 0 rather than null.
         */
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

        public String getInteraction() {
            return interaction;
        }

        public void setInteraction(String interaction) {
            this.interaction = interaction;
        }

        public String getMainIngredient() {
            return mainIngredient;
        }

        public void setMainIngredient(String mainIngredient) {
            this.mainIngredient = mainIngredient;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getOverdose() {
            return overdose;
        }

        public void setOverdose(String overdose) {
            this.overdose = overdose;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }

        public String getPediatricUse() {
            return pediatricUse;
        }

        public void setPediatricUse(String pediatricUse) {
            this.pediatricUse = pediatricUse;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPharmacokinetics() {
            return pharmacokinetics;
        }

        public void setPharmacokinetics(String pharmacokinetics) {
            this.pharmacokinetics = pharmacokinetics;
        }

        public String getPharmacologicalToxicology() {
            return pharmacologicalToxicology;
        }

        public void setPharmacologicalToxicology(String pharmacologicalToxicology) {
            this.pharmacologicalToxicology = pharmacologicalToxicology;
        }

        public String getPregnantLactatingUse() {
            return pregnantLactatingUse;
        }

        public void setPregnantLactatingUse(String pregnantLactatingUse) {
            this.pregnantLactatingUse = pregnantLactatingUse;
        }

        public String getSideEffect() {
            return sideEffect;
        }

        public void setSideEffect(String sideEffect) {
            this.sideEffect = sideEffect;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getTaboo() {
            return taboo;
        }

        public void setTaboo(String taboo) {
            this.taboo = taboo;
        }

        public String getTradeMark() {
            return tradeMark;
        }

        public void setTradeMark(String tradeMark) {
            this.tradeMark = tradeMark;
        }

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        /**
         * Raw int as read from the athletic_doping column. Nothing here maps it to a boolean, so
         * callers decide which numbers count as set.
         */
        public int getAthleticDoping() {
            return athleticDoping;
        }

        public void setAthleticDoping(int athleticDoping) {
            this.athleticDoping = athleticDoping;
        }

        /**
         * Returns the raw int from is_basic, not a boolean, despite the is prefix; setBasic below
         * writes the same isBasic field.
         */
        public int isBasic() {
            return isBasic;
        }

        /**
         * Named setBasic rather than setIsBasic, but it assigns the isBasic field that isBasic()
         * returns.
         */
        public void setBasic(int basic) {
            isBasic = basic;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getLactationDrug() {
            return lactationDrug;
        }

        public void setLactationDrug(String lactationDrug) {
            this.lactationDrug = lactationDrug;
        }

        /**
         * The column name differs from the field name: the value comes from
         * medicine_taking_feeding, so that is the name the query must supply.
         */
        public String getTakeFeeding() {
            return takeFeeding;
        }

        public void setTakeFeeding(String takeFeeding) {
            this.takeFeeding = takeFeeding;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getClinicalTrials() {
            return clinicalTrials;
        }

        public void setClinicalTrials(String clinicalTrials) {
            this.clinicalTrials = clinicalTrials;
        }

        public String getExecutiveStandard() {
            return executiveStandard;
        }

        public void setExecutiveStandard(String executiveStandard) {
            this.executiveStandard = executiveStandard;
        }

        public String getApprovalDate() {
            return approvalDate;
        }

        public void setApprovalDate(String approvalDate) {
            this.approvalDate = approvalDate;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        /**
         * A boxed Integer, unlike athleticDoping and isBasic, so it can be null; unboxing it into
         * an int without a null check throws NullPointerException.
         */
        public Integer getOtcType() {
            return otcType;
        }

        public void setOtcType(Integer otcType) {
            this.otcType = otcType;
        }

        /**
         * Same as otcType: a nullable Integer, read through Db.getInteger rather than Db.getInt.
         */
        public Integer getInsuranceType() {
            return insuranceType;
        }

        public void setInsuranceType(Integer insuranceType) {
            this.insuranceType = insuranceType;
        }
    }

    /**
     * Stateless function that turns the cursor's current row into a new result. It does not move
     * the cursor, so the caller positions it (for example with moveToNext) before each call. One
     * shared static instance is enough because nothing is kept between calls.
     */
    public static final Func1<Cursor, DrugDetailResultBean> MAPPER = new Func1<Cursor, DrugDetailResultBean>() {
        @Override
        public DrugDetailResultBean call(Cursor c) {
            // A fresh outer object per call, so results from different rows never share state.
            DrugDetailResultBean vo = new DrugDetailResultBean();

            DrugDetailBean drugVo = new DrugDetailBean();
            // Each setter reads one column by name from the current row, so the query feeding
            // MAPPER must select these columns under exactly these names. The order of the calls
            // does not matter, since each one touches only its own field.
            drugVo.setAliasName(Db.getString(c, "alias_name"));
            drugVo.setCommonName(Db.getString(c, "common_name"));
            drugVo.setDescription(Db.getString(c, "description"));
            drugVo.setDosage(Db.getString(c, "dosage"));
            drugVo.setGeriatricUse(Db.getString(c, "geriatric_use"));
            drugVo.setId(Db.getInt(c, "id"));
            drugVo.setIndication(Db.getString(c, "indication"));
            drugVo.setMainIngredient(Db.getString(c, "main_ingredient"));
            drugVo.setManufacturer(Db.getString(c, "manufacturer"));
            // otc_type and insurance_type go through Db.getInteger into Integer fields, while id,
            // athletic_doping and is_basic use Db.getInt into int fields. When adding a numeric
            // column, match the Db getter to the field's type.
            drugVo.setOtcType(Db.getInteger(c, "otc_type"));
            drugVo.setOther(Db.getString(c, "other"));
            drugVo.setOverdose(Db.getString(c, "overdose"));
            drugVo.setPackages(Db.getString(c, "packages"));
            drugVo.setPediatricUse(Db.getString(c, "pediatric_use"));
            drugVo.setPeriod(Db.getString(c, "period"));
            drugVo.setPharmacokinetics(Db.getString(c, "pharmacokinetics"));
            drugVo.setPharmacologicalToxicology(Db.getString(c, "pharmacological_toxicology"));
            drugVo.setPregnantLactatingUse(Db.getString(c, "pregnant_lactating_use"));
            drugVo.setSideEffect(Db.getString(c, "side_effect"));
            drugVo.setSpecification(Db.getString(c, "specification"));
            drugVo.setStorage(Db.getString(c, "storage"));
            drugVo.setTaboo(Db.getString(c, "taboo"));
            drugVo.setTradeMark(Db.getString(c, "trade_mark"));
            drugVo.setTradeName(Db.getString(c, "trade_name"));
            drugVo.setAthleticDoping(Db.getInt(c, "athletic_doping"));
            drugVo.setBasic(Db.getInt(c, "is_basic"));
            // update_time is kept as the raw String from the column. No date parsing happens here,
            // so any format check falls to the reader.
            drugVo.setUpdateTime(Db.getString(c, "update_time"));
            drugVo.setInteraction(Db.getString(c, "interaction"));
            // fda is the only value changed before storing: surrounding whitespace is trimmed, so
            // " A " is stored as "A". The null check comes first because calling trim on null
            // throws NullPointerException, and a null column stays null.
            String fda = Db.getString(c, "fda");
            drugVo.setFda(fda == null ? fda : fda.trim());
            drugVo.setLactationDrug(Db.getString(c, "lactation_drug"));
            drugVo.setTakeFeeding(Db.getString(c, "medicine_taking_feeding"));
            drugVo.setWarning(Db.getString(c, "warning"));
            drugVo.setCautions(Db.getString(c, "cautions"));
            drugVo.setClinicalTrials(Db.getString(c, "clinical_trials"));
            drugVo.setExecutiveStandard(Db.getString(c, "executive_standard"));
            drugVo.setApprovalDate(Db.getString(c, "approval_date"));
            drugVo.setModifyDate(Db.getString(c, "modify_date"));
            drugVo.setInsuranceType(Db.getInteger(c, "insurance_type"));

            // From here the caller owns vo and may fill the remaining fields with the setters
            // above.
            vo.setDrugVo(drugVo);

            return vo;
        }
    };
}
