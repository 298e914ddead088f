/*
 * Holds one drug record: an ID, a display type, several integer codes and many text fields read
 * from a cursor row by initData. The text fields start as empty strings, but initData stores
 * exactly what the cursor returns, so a NULL column leaves the field null. currentParam fetches a
 * field by name at run time by scanning this class's getters through reflection. This lets a
 * caller pick a field from a string key instead of calling its getter. toString prints type first
 * and then every other field.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 比邻药典-药品bean
 */
public class DrugBean implements Serializable{

    private int ID;

    /**
     * 展示用类型
     */
    private int type;

    //商品名
    private String tradeName = "";
    //通用名
    private String commonName = "";
    //是否基药
    private int isBasic;
    //是否运动员禁用
    private String isSportsManForbidden = "";
    //参保类型
    private int insuranceType;
    //OTC类型
    private int OTCType;
    //药物分类标签
    private String classTags = "";
    //主要成分
    private String mainIngredients = "";
    //描述
    private String description = "";
    //药理作用
    private String pharmacologicalEffects = "";
    //适应症
    private String indication = "";
    //用法用量
    private String dosage = "";
    //不良反应
    private String sideEffects = "";
    //禁忌证
    private String contraIndication = "";
    //妊娠期及哺乳期用药
    private String drugSafetyForPregnancyAndLactation = "";
    //儿童用药
    private String drugSafetyForPediatricUse = "";
    //老年人用药
    private String drugSafetyForGeriatricUse = "";
    //相互作用
    private String interaction = "";
    //过量的处理
    private String treatmentForOverDosage = "";
    //FDA怀孕期安全性等级
    private String FDA = "";
    //规格
    private String specification = "";
    //储藏方法
    private String storage = "";
    //包装
    private String packages = "";
    //生产厂
    private String manufacturerName = "";
    //发布日期
    private String pubDate = "";
    //其他
    private String others = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public int getIsBasic() {
        return isBasic;
    }

    public void setIsBasic(int isBasic) {
        this.isBasic = isBasic;
    }

    public String getIsSportsManForbidden() {
        return isSportsManForbidden;
    }

    public void setIsSportsManForbidden(String isSportsManForbidden) {
        this.isSportsManForbidden = isSportsManForbidden;
    }

    public int getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(int insuranceType) {
        this.insuranceType = insuranceType;
    }

    public int getOTCType() {
        return OTCType;
    }

    public void setOTCType(int OTCType) {
        this.OTCType = OTCType;
    }

    public String getClassTags() {
        return classTags;
    }

    public void setClassTags(String classTags) {
        this.classTags = classTags;
    }

    public String getMainIngredients() {
        return mainIngredients;
    }

    public void setMainIngredients(String mainIngredients) {
        this.mainIngredients = mainIngredients;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPharmacologicalEffects() {
        return pharmacologicalEffects;
    }

    public void setPharmacologicalEffects(String pharmacologicalEffects) {
        this.pharmacologicalEffects = pharmacologicalEffects;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getSideEffects() {
        return sideEffects;
    }

    public void setSideEffects(String sideEffects) {
        this.sideEffects = sideEffects;
    }

    public String getContraIndication() {
        return contraIndication;
    }

    public void setContraIndication(String contraIndication) {
        this.contraIndication = contraIndication;
    }

    public String getDrugSafetyForPregnancyAndLactation() {
        return drugSafetyForPregnancyAndLactation;
    }

    public void setDrugSafetyForPregnancyAndLactation(String drugSafetyForPregnancyAndLactation) {
        this.drugSafetyForPregnancyAndLactation = drugSafetyForPregnancyAndLactation;
    }

    public String getDrugSafetyForPediatricUse() {
        return drugSafetyForPediatricUse;
    }

    public void setDrugSafetyForPediatricUse(String drugSafetyForPediatricUse) {
        this.drugSafetyForPediatricUse = drugSafetyForPediatricUse;
    }

    public String getDrugSafetyForGeriatricUse() {
        return drugSafetyForGeriatricUse;
    }

    public void setDrugSafetyForGeriatricUse(String drugSafetyForGeriatricUse) {
        this.drugSafetyForGeriatricUse = drugSafetyForGeriatricUse;
    }

    public String getInteraction() {
        return interaction;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public String getTreatmentForOverDosage() {
        return treatmentForOverDosage;
    }

    public void setTreatmentForOverDosage(String treatmentForOverDosage) {
        this.treatmentForOverDosage = treatmentForOverDosage;
    }

    public String getFDA() {
        return FDA;
    }

    public void setFDA(String FDA) {
        this.FDA = FDA;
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

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public int getType() {
        return type;
    }

    /**
     * type is never read from the cursor by initData; it stays 0 until this setter is called.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DrugBean{" +
                "type=" + type +
                ", ID=" + ID +
                ", tradeName='" + tradeName + '\'' +
                ", commonName='" + commonName + '\'' +
                ", isBasic=" + isBasic +
                ", isSportsManForbidden='" + isSportsManForbidden + '\'' +
                ", insuranceType=" + insuranceType +
                ", OTCType=" + OTCType +
                ", classTags='" + classTags + '\'' +
                ", mainIngredients='" + mainIngredients + '\'' +
                ", description='" + description + '\'' +
                ", pharmacologicalEffects='" + pharmacologicalEffects + '\'' +
                ", indication='" + indication + '\'' +
                ", dosage='" + dosage + '\'' +
                ", sideEffects='" + sideEffects + '\'' +
                ", contraIndication='" + contraIndication + '\'' +
                ", drugSafetyForPregnancyAndLactation='" + drugSafetyForPregnancyAndLactation + '\'' +
                ", drugSafetyForPediatricUse='" + drugSafetyForPediatricUse + '\'' +
                ", drugSafetyForGeriatricUse='" + drugSafetyForGeriatricUse + '\'' +
                ", interaction='" + interaction + '\'' +
                ", treatmentForOverDosage='" + treatmentForOverDosage + '\'' +
                ", FDA='" + FDA + '\'' +
                ", specification='" + specification + '\'' +
                ", storage='" + storage + '\'' +
                ", packages='" + packages + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", others='" + others + '\'' +
                '}';
    }

    /**
     * Fills every field except type from the current cursor row. Each column name is the field
     * name with its first letter capitalised, for example TradeName for tradeName, and FDA and
     * OTCType as they stand. Every listed column must be in the query's projection, since
     * getColumnIndex gives -1 for a missing one. The cursor is only read; positioning and closing
     * it stay with the caller.
     */
    public void initData(Cursor cursor){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setTradeName(cursor.getString(cursor.getColumnIndex("TradeName")));
        setCommonName(cursor.getString(cursor.getColumnIndex("CommonName")));
        setIsBasic(cursor.getInt(cursor.getColumnIndex("IsBasic")));
        setIsSportsManForbidden(cursor.getString(cursor.getColumnIndex("IsSportsManForbidden")));
        setInsuranceType(cursor.getInt(cursor.getColumnIndex("InsuranceType")));
        setOTCType(cursor.getInt(cursor.getColumnIndex("OTCType")));
        setClassTags(cursor.getString(cursor.getColumnIndex("ClassTags")));
        setMainIngredients(cursor.getString(cursor.getColumnIndex("MainIngredients")));
        setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        setPharmacologicalEffects(cursor.getString(cursor.getColumnIndex("PharmacologicalEffects")));
        setIndication(cursor.getString(cursor.getColumnIndex("Indication")));
        setDosage(cursor.getString(cursor.getColumnIndex("Dosage")));
        setSideEffects(cursor.getString(cursor.getColumnIndex("SideEffects")));
        setContraIndication(cursor.getString(cursor.getColumnIndex("ContraIndication")));
        setDrugSafetyForPregnancyAndLactation(cursor.getString(cursor.getColumnIndex("DrugSafetyForPregnancyAndLactation")));
        setDrugSafetyForPediatricUse(cursor.getString(cursor.getColumnIndex("DrugSafetyForPediatricUse")));
        setDrugSafetyForGeriatricUse(cursor.getString(cursor.getColumnIndex("DrugSafetyForGeriatricUse")));
        setInteraction(cursor.getString(cursor.getColumnIndex("Interaction")));
        setTreatmentForOverDosage(cursor.getString(cursor.getColumnIndex("TreatmentForOverDosage")));
        setFDA(cursor.getString(cursor.getColumnIndex("FDA")));
        setSpecification(cursor.getString(cursor.getColumnIndex("Specification")));
        setStorage(cursor.getString(cursor.getColumnIndex("Storage")));
        setPackages(cursor.getString(cursor.getColumnIndex("Packages")));
        setManufacturerName(cursor.getString(cursor.getColumnIndex("ManufacturerName")));
        setOthers(cursor.getString(cursor.getColumnIndex("Others")));
        // PubDate is read last and, unlike the text columns, arrives as a blob decoded with the
        // platform default charset; the column must not be NULL, since new String throws on a null
        // array.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
    }

    /**
     * Returns a field's value as text by finding a getter whose name, after its first three
     * letters, equals propertyName ignoring case. It reads the drugBean argument, not this
     * instance, so it can be called on any DrugBean with another one passed in. The result is null
     * when no getter matches, when the matched getter returns null, or when reflection throws.
     * Exceptions are printed and not rethrown, so the caller sees only null.
     */
    public String currentParam(String propertyName,DrugBean drugBean){
        try {
            // Class.forName on this class's own name resolves to DrugBean itself.
            // getDeclaredMethods then lists only the methods declared here, in no fixed order.
            // Inherited methods such as getClass are left out, so a key of "class" finds nothing.
            Class myObjectClass = Class.forName(DrugBean.class.getName());
            Method[] meth = myObjectClass.getDeclaredMethods();
            for (int i=0;i<meth.length;i++){
                String name = meth[i].getName();
                // Both comparisons ignore case. Setters, toString, initData and currentParam fail
                // the prefix test, and every method that passes it here is a no-argument getter,
                // so invoke with no arguments fits. Example: "tradename", "TradeName" and
                // "TRADENAME" all reach getTradeName, while "isBasic" reaches getIsBasic and an
                // isBasic of 1 comes back as "1".
                if (name.substring(0, 3).equalsIgnoreCase("get")){
                    if (name.substring(3).equalsIgnoreCase(propertyName)){
                        Object obj=meth[i].invoke(drugBean);
                        // A null value does not end the loop, but no other getter shares that
                        // name, so the method goes on to return null.
                        if(obj!=null){
                            return String.valueOf(obj);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
