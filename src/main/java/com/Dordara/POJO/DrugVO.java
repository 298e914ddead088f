/*
 * Holds one drug record as a serializable bean: plain fields with matching getters and setters, a
 * 43-argument constructor that fills the string columns in order, and a reflective lookup that
 * reads any getter by a case-insensitive property name. Nothing in the class derives one field
 * from another, so the pinyin, English and manufacturer variants are each stored exactly as passed
 * in. Integer fields read 0 and object fields null until a setter or the long constructor writes
 * them. currentParam only reads through the getters.
 */
package com.Dordara.POJO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

public class DrugVO implements Serializable {
	/**
	 * Fixes the serialization stream version, so a DrugVO written with this value reads back while
	 * the number stays the same; Java accepts any access modifier on this static final long.
	 */
	protected static final long serialVersionUID = -8392407006815015177L;
	/**
	 * Holds the text ID, the same name as the primary-key field; passing it to currentParam
	 * resolves to getID because the match ignores case.
	 */
	public static final String Column_ID = "ID";
	private String classTags;//分类标签
	private String summary;//药剂概要
	private String drugAdministrationInformation;//给药信息
	private String actionType;//作用类型
	/**
	 * A primitive int, so it reads 0 rather than null when never set; in that case currentParam
	 * returns the string "0", never null.
	 */
	private int ID;//主键ID
	private String tradeName;//商标名称
	private String commonName;//普通的名字
	private String formerName;//曾用名称
	/**
	 * creator, createDate, auditDate, auditStatus and status are not constructor parameters; they
	 * stay 0 or null until their setters run.
	 */
	private int creator;//创建人
	private Date createDate;//创建日期
	private String audit;//审核
	private Date auditDate;// 审核日期
	private String auditDescription;//审核说明
	private int auditStatus;//审核状态
	private String tag;
	private int status;//状态
	/**
	 * The English and pinyin name fields are independent strings: no setter fills one from
	 * another, so callers must set each variant they need.
	 */
	private String englishTradeName;
	private String pinYinForTradeName;
	private String pinYinHeadWord;
	private String englishCommonName;
	private String pinYinForEnglishName;
	/**
	 * isSportsManForbidden, isChinesePatentDrug and isBasic are typed as strings, not booleans, so
	 * whatever text was stored comes back unchanged, including null.
	 */
	private String isSportsManForbidden;
	private String isChinesePatentDrug;
	private String isBasic;
	private String insuranceType;
	/**
	 * Its getter is getOTCType, which currentParam also finds for otctype or OtcType, because both
	 * the get prefix and the rest are compared without case.
	 */
	private String OTCType;
	private String mainIngredients;
	private String molecularFormula;
	private String molecularWeight;
	private String ingredients;
	private String description;
	private String pharmacologicalEffects;
	private String pharmacodynamics;
	private String indication;
	private String dosage;
	private String sideEffects;
	private String drugSafetyForPregnancyAndLacta;
	private String drugSafetyForPediatricUse;
	private String contraIndication;
	private String drugSafetyForGeriatricUse;
	private String interaction;
	private String treatmentForOverDosage;
	private String specification;
	private String storage;
	private String packages;
	/**
	 * Like ID, an int that reads 0 until setCommonId runs.
	 */
	private int commonId;
	private String manufacturerName;
	/**
	 * setFDA takes a parameter named fDA, so the assignment reaches this field without a this
	 * qualifier.
	 */
	private String FDA;
	private String pinYinHeadWordforTradeName;
	private String pinYinHeadWordforManufacturerName;
	/**
	 * englishManufacturerName, others, meriod and manufacturer come after the last constructor
	 * parameter, so only their setters fill them; manufacturer and manufacturerName are separate
	 * fields and neither is copied into the other.
	 */
	private String englishManufacturerName;
	private String others;
	private String meriod;
	private String manufacturer;
	
	
	public int getID() {
		return ID;
	}
	/**
	 * The parameter differs from the field only in case, which lets the plain assignment below
	 * write the field without this.
	 */
	public void setID(int iD) {
		ID = iD;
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
	public String getFormerName() {
		return formerName;
	}
	public void setFormerName(String formerName) {
		this.formerName = formerName;
	}
	public String getEnglishTradeName() {
		return englishTradeName;
	}
	public void setEnglishTradeName(String englishTradeName) {
		this.englishTradeName = englishTradeName;
	}
	public String getPinYinForTradeName() {
		return pinYinForTradeName;
	}
	public void setPinYinForTradeName(String pinYinForTradeName) {
		this.pinYinForTradeName = pinYinForTradeName;
	}
	public String getEnglishCommonName() {
		return englishCommonName;
	}
	public void setEnglishCommonName(String englishCommonName) {
		this.englishCommonName = englishCommonName;
	}
	public String getPinYinForEnglishName() {
		return pinYinForEnglishName;
	}
	public void setPinYinForEnglishName(String pinYinForEnglishName) {
		this.pinYinForEnglishName = pinYinForEnglishName;
	}
	public String getPinYinHeadWord() {
		return pinYinHeadWord;
	}
	public void setPinYinHeadWord(String pinYinHeadWord) {
		this.pinYinHeadWord = pinYinHeadWord;
	}
	public String getIsSportsManForbidden() {
		return isSportsManForbidden;
	}
	public void setIsSportsManForbidden(String isSportsManForbidden) {
		this.isSportsManForbidden = isSportsManForbidden;
	}
	public String getIsChinesePatentDrug() {
		return isChinesePatentDrug;
	}
	public void setIsChinesePatentDrug(String isChinesePatentDrug) {
		this.isChinesePatentDrug = isChinesePatentDrug;
	}
	public String getIsBasic() {
		return isBasic;
	}
	public void setIsBasic(String isBasic) {
		this.isBasic = isBasic;
	}
	public String getInsuranceType() {
		return insuranceType;
	}
	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}
	public String getOTCType() {
		return OTCType;
	}
	public void setOTCType(String oTCType) {
		OTCType = oTCType;
	}
	public String getClassTags() {
		return classTags;
	}
	public void setClassTags(String classTags) {
		this.classTags = classTags;
	}
	public String getDrugAdministrationInformation() {
		return drugAdministrationInformation;
	}
	public void setDrugAdministrationInformation(
			String drugAdministrationInformation) {
		this.drugAdministrationInformation = drugAdministrationInformation;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getMainIngredients() {
		return mainIngredients;
	}
	public void setMainIngredients(String mainIngredients) {
		this.mainIngredients = mainIngredients;
	}
	public String getMolecularFormula() {
		return molecularFormula;
	}
	public void setMolecularFormula(String molecularFormula) {
		this.molecularFormula = molecularFormula;
	}
	public String getMolecularWeight() {
		return molecularWeight;
	}
	public void setMolecularWeight(String molecularWeight) {
		this.molecularWeight = molecularWeight;
	}
	public String getIngredients() {
		return ingredients;
	}
	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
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
	public String getPharmacodynamics() {
		return pharmacodynamics;
	}
	public void setPharmacodynamics(String pharmacodynamics) {
		this.pharmacodynamics = pharmacodynamics;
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
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	public String getDrugSafetyForPregnancyAndLacta() {
		return drugSafetyForPregnancyAndLacta;
	}
	public void setDrugSafetyForPregnancyAndLacta(
			String drugSafetyForPregnancyAndLacta) {
		this.drugSafetyForPregnancyAndLacta = drugSafetyForPregnancyAndLacta;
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
	public String getMeriod() {
		return meriod;
	}
	public void setMeriod(String meriod) {
		this.meriod = meriod;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the returned
	 * reference also changes this record; getAuditDate behaves the same way.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * Keeps the caller's Date reference, so later changes to that object show through
	 * getCreateDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getAudit() {
		return audit;
	}
	public void setAudit(String audit) {
		this.audit = audit;
	}
	public Date getAuditDate() {
		return auditDate;
	}
	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}
	public String getAuditDescription() {
		return auditDescription;
	}
	public void setAuditDescription(String auditDescription) {
		this.auditDescription = auditDescription;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCommonId() {
		return commonId;
	}
	public void setCommonId(int commonId) {
		this.commonId = commonId;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}
	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
	
	public String getFDA() {
		return FDA;
	}
	public void setFDA(String fDA) {
		FDA = fDA;
	}
	public String getPinYinHeadWordforTradeName() {
		return pinYinHeadWordforTradeName;
	}
	public void setPinYinHeadWordforTradeName(String pinYinHeadWordforTradeName) {
		this.pinYinHeadWordforTradeName = pinYinHeadWordforTradeName;
	}
	public String getPinYinHeadWordforManufacturerName() {
		return pinYinHeadWordforManufacturerName;
	}
	public void setPinYinHeadWordforManufacturerName(
			String pinYinHeadWordforManufacturerName) {
		this.pinYinHeadWordforManufacturerName = pinYinHeadWordforManufacturerName;
	}
	public String getEnglishManufacturerName() {
		return englishManufacturerName;
	}
	public void setEnglishManufacturerName(String englishManufacturerName) {
		this.englishManufacturerName = englishManufacturerName;
	}
	/**
	 * Looks up a property of vo by name through reflection. It scans the methods declared on
	 * DrugVO for one whose first three letters are get and whose remainder equals param, both
	 * ignoring case, and invokes it on vo. For param "tradename" the match is getTradeName and the
	 * result is String.valueOf its value; int getters come back boxed, so ID 12 yields "12". Only
	 * vo is read, never this.
	 */
	public String currentParam(String param,DrugVO vo){
		try {
			// Loading by name limits the scan to methods declared in DrugVO: inherited ones such
			// as getClass are excluded, and so are methods a subclass adds. Renaming or moving the
			// class without changing this string makes forName throw, which is caught and gives
			// null.
			Class<?> clazz = Class.forName("com.Dordara.POJO.DrugVO");
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				String methodName = m.getName();
				// Setters and currentParam fail the get test; a null param never matches, because
				// equalsIgnoreCase returns false for null, so the method then returns null.
				if (methodName.substring(0, 3).equalsIgnoreCase("get")  && methodName.substring(3).equalsIgnoreCase(param)){
					Object obj = m.invoke(vo);
					// A getter that returns null does not end the loop; with no other match the
					// method falls through to null, so null means either an unset value or an
					// unknown name.
					if(obj!=null){
						return String.valueOf(obj);
					}
				}
			}
		} catch (Exception e) {
			// Reflection failures, and the NullPointerException from invoking on a null vo, are
			// printed and swallowed, so the caller gets the same null as for a missing property.
			e.printStackTrace();
		}
		return null;
	}
	
	

	/**
	 * Leaves every field at its default: strings and dates null, ints 0.
	 */
	public DrugVO() {
	}


	/**
	 * 旧版栏目详情的"data"查询一行：前43个文字列(到 pinYinHeadWordforManufacturerName)，依本类字段的声明顺序
	 */
	public DrugVO(
			String classTags,
			String summary,
			String drugAdministrationInformation,
			String actionType,
			String tradeName,
			String commonName,
			String formerName,
			String audit,
			String auditDescription,
			String tag,
			String englishTradeName,
			String pinYinForTradeName,
			String pinYinHeadWord,
			String englishCommonName,
			String pinYinForEnglishName,
			String isSportsManForbidden,
			String isChinesePatentDrug,
			String isBasic,
			String insuranceType,
			String OTCType,
			String mainIngredients,
			String molecularFormula,
			String molecularWeight,
			String ingredients,
			String description,
			String pharmacologicalEffects,
			String pharmacodynamics,
			String indication,
			String dosage,
			String sideEffects,
			String drugSafetyForPregnancyAndLacta,
			String drugSafetyForPediatricUse,
			String contraIndication,
			String drugSafetyForGeriatricUse,
			String interaction,
			String treatmentForOverDosage,
			String specification,
			String storage,
			String packages,
			String manufacturerName,
			String FDA,
			String pinYinHeadWordforTradeName,
			String pinYinHeadWordforManufacturerName) {
		// Only the 43 string columns are assigned; ID, the audit and status fields, commonId and
		// the four trailing strings keep their defaults.
		this.classTags = classTags;
		this.summary = summary;
		this.drugAdministrationInformation = drugAdministrationInformation;
		this.actionType = actionType;
		this.tradeName = tradeName;
		this.commonName = commonName;
		this.formerName = formerName;
		this.audit = audit;
		this.auditDescription = auditDescription;
		this.tag = tag;
		this.englishTradeName = englishTradeName;
		this.pinYinForTradeName = pinYinForTradeName;
		this.pinYinHeadWord = pinYinHeadWord;
		this.englishCommonName = englishCommonName;
		this.pinYinForEnglishName = pinYinForEnglishName;
		this.isSportsManForbidden = isSportsManForbidden;
		this.isChinesePatentDrug = isChinesePatentDrug;
		this.isBasic = isBasic;
		this.insuranceType = insuranceType;
		this.OTCType = OTCType;
		this.mainIngredients = mainIngredients;
		this.molecularFormula = molecularFormula;
		this.molecularWeight = molecularWeight;
		this.ingredients = ingredients;
		this.description = description;
		this.pharmacologicalEffects = pharmacologicalEffects;
		this.pharmacodynamics = pharmacodynamics;
		this.indication = indication;
		this.dosage = dosage;
		this.sideEffects = sideEffects;
		this.drugSafetyForPregnancyAndLacta = drugSafetyForPregnancyAndLacta;
		this.drugSafetyForPediatricUse = drugSafetyForPediatricUse;
		this.contraIndication = contraIndication;
		this.drugSafetyForGeriatricUse = drugSafetyForGeriatricUse;
		this.interaction = interaction;
		this.treatmentForOverDosage = treatmentForOverDosage;
		this.specification = specification;
		this.storage = storage;
		this.packages = packages;
		this.manufacturerName = manufacturerName;
		this.FDA = FDA;
		this.pinYinHeadWordforTradeName = pinYinHeadWordforTradeName;
		this.pinYinHeadWordforManufacturerName = pinYinHeadWordforManufacturerName;
	}
}
