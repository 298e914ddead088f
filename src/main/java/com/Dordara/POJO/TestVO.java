/*
 * Holds one lab test entry: its names and pinyin forms, descriptive texts, unit code, creator and
 * audit data, and two status numbers. Getters and setters read and write the fields directly, with
 * no checks or conversion. Two constructors fill the fields in bulk, and the shorter one delegates
 * to the longer. currentParam reads any field by name, through reflection over the getters. Fields
 * marked @Expose are the only ones a Gson instance built with excludeFieldsWithoutExposeAnnotation
 * will write or read, so createDate is left out of such JSON.
 */
package com.Dordara.POJO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

public class TestVO implements Serializable{
	
	/**
	 * Name key for the ID field in currentParam. Passing "ID" matches the suffix of getID, so
	 * currentParam(Column_ID, vo) returns the ID as text.
	 */
	public static final String Column_ID= "ID";
	
	/**
	 * Java serialization compares this value when reading an instance back. Changing it makes
	 * earlier serialized TestVO data fail to deserialize with InvalidClassException.
	 */
	protected static final long serialVersionUID = -3668259246964299272L;
	/**
	 * Boxed so it can be null. The shorter constructor always leaves it null, and currentParam
	 * then returns null for "ID".
	 */
	@Expose
	private Integer ID;
	@Expose
	private String CName;
	@Expose
	private String pinyin;
	@Expose
	private String PinYinJianXie;
	@Expose
	private String EName;
	@Expose
	private String EShortName;
	@Expose
	private String testguidelinetype;
	@Expose
	private String MOP_item;
	@Expose
	private String sampletype;
	@Expose
	private String testName;
	@Expose
	private String testAlias;
	@Expose
	private String relationTest;
	@Expose
	private String relationQuestion;
	@Expose
	private String testWhys;
	@Expose
	private String testWhen;
	@Expose
	private String testreagent;
	@Expose
	private String suffererPrepare;
	@Expose
	private String swatchGather;
	@Expose
	private String testOperation;
	@Expose
	private String testPrinciple;
	@Expose
	private String normalValue;
	@Expose
	private String normalValueDescription;
	/**
	 * Boxed, but the shorter constructor takes a primitive int and autoboxes it, so objects built
	 * that way never hold null here.
	 */
	@Expose
	private Integer testitemunit;
	@Expose
	private String resultExplain;
	@Expose
	private String diseaseRelated;
	@Expose
	private String summary;
	@Expose
	private String testDescription;
	@Expose
	private String resultEffectReason;
	@Expose
	private String referenceDocumentTitle;
	@Expose
	private String referenceDocumentUrl;
	@Expose
	private Integer creator;
	private Date createDate;
	@Expose
	private Integer audit;
	@Expose
	private Date auditDate;
	@Expose
	private String auditDescription;
	@Expose
	private Integer auditStatus;
	@Expose
	private String tag;
	@Expose
	private Integer status;
	@Expose
	private String specimenCollection;

	/**
	 * @return ID
	 */
	public Integer getID() {
		return ID;
	}
	
	/**
	 * 
	 * @param ID
	 */
	public void setID(Integer ID) {
		this.ID = ID;
	}
	
	/**
	 * @return CName
	 */
	public String getCName() {
		return CName;
	}
	
	/**
	 * 
	 * @param CName
	 */
	public void setCName(String CName) {
		this.CName = CName;
	}
	
	public String getPinyin() {
		return pinyin;
	}
	
	/**
	 * 
	 * @param pinyin
	 *            拼音全写
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * 
	 * @return 拼音简写
	 */
	public String getPinYinJianXie() {
		return PinYinJianXie;
	}
	
	/**
	 * 
	 * @param PinYinJianXie  拼音简写
	 */
	public void setPinYinJianXie(String PinYinJianXie) {
		this.PinYinJianXie = PinYinJianXie;
	}
	
	/**
	 * 
	 * @return 项目英文名
	 */
	public String getEName() {
		return EName;
	}
	
	/**
	 * 
	 * @param EName  项目英文名
	 */
	public void setEName(String EName) {
		this.EName = EName;
	}
	
	/**
	 * 
	 * @return 项目英文缩写
	 */
	public String getEShortName() {
		return EShortName;
	}
	
	/**
	 * 
	 * @param EShortName 项目英文缩写
	 */
	public void setEShortName(String EShortName) {
		this.EShortName = EShortName;
	}
	
	/**
	 * 
	 * @return 检测指南归属
	 */
	public String getTestguidelinetype() {
		return testguidelinetype;
	}
	
	/**
	 * 
	 * @param testguidelinetype 检测指南归属
	 */
	public void setTestguidelinetype(String testguidelinetype) {
		this.testguidelinetype = testguidelinetype;
	}
	
	
	/**
	 * 
	 * @return MOP项目名称
	 */
	public String getMOP_item() {
		return MOP_item;
	}

	/**
	 * @param mOP_item MOP项目名称
	 */
	public void setMOP_item(String mOP_item) {
		// No "this." is needed here because the parameter name differs in case from the field, so
		// it does not shadow it.
		MOP_item = mOP_item;
	}

	/**
	 * 
	 * @return 采集的标本类型
	 */
	public String getSampletype() {
		return sampletype;
	}

	/**
	 * 
	 * @param sampletype 采集标本类型
	 */
	public void setSampletype(String sampletype) {
		this.sampletype = sampletype;
	}

	/**
	 * 
	 * @return 项目标准校准方法
	 */
	public String getTestName() {
		return testName;
	}
	
	/**
	 * 
	 * @param testName 项目标准校准方法
	 */
	public void setTestName(String testName) {
		this.testName = testName;
	}
	
	/**
	 * 
	 * @return  检测项目别名
	 */
	public String getTestAlias() {
		return testAlias;
	}

	/**
	 * 
	 * @param testAlias 检测项目别名
	 */
	public void setTestAlias(String testAlias) {
		this.testAlias = testAlias;
	}

	/**
	 * 
	 * @return 相关项目
	 */
	public String getRelationTest() {
		return relationTest;
	}
	
	/**
	 * 
	 * @param relationTest 相关项目
	 */
	public void setRelationTest(String relationTest) {
		this.relationTest = relationTest;
	}

	/**
	 * 
	 * @return 相关问题
	 */
	public String getRelationQuestion() {
		return relationQuestion;
	}
	
	/**
	 * 
	 * @param relationQuestion 相关问题
	 */
	public void setRelationQuestion(String relationQuestion) {
		this.relationQuestion = relationQuestion;
	}
	
	/**
	 * 
	 * @return 为什么要检测
	 */
	public String getTestWhys() {
		return testWhys;
	}
	
	/**
	 * 
	 * @param testWhys 为什么要检测
	 */
	public void setTestWhys(String testWhys) {
		this.testWhys = testWhys;
	}
	
	/**
	 * 
	 * @return 什么时候检测
	 */
	public String getTestWhen() {
		return testWhen;
	}

	/**
	 * 
	 * @param testWhen 什么时候检测
	 */
	public void setTestWhen(String testWhen) {
		this.testWhen = testWhen;
	}
	
	/**
	 * 
	 * @return 送检检验科的检测方法
	 */
	public String getTestreagent() {
		return testreagent;
	}
	
	/**
	 * 
	 * @param testreagent 送检检验科的检测方法
	 */
	public void setTestreagent(String testreagent) {
		this.testreagent = testreagent;
	}
	
	/**
	 * 
	 * @return 受检查者准备
	 */
	public String getSuffererPrepare() {
		return suffererPrepare;
	}

	/**
	 * 
	 * @param suffererPrepare 受检查者准备
	 */
	public void setSuffererPrepare(String suffererPrepare) {
		this.suffererPrepare = suffererPrepare;
	}
	
	/**
	 * 
	 * @return 标本采集
	 */
	public String getSwatchGather() {
		return swatchGather;
	}
	
	/**
	 * 
	 * @param swatchGather 标本采集
	 */
	public void setSwatchGather(String swatchGather) {
		this.swatchGather = swatchGather;
	}
	
	/**
	 * 
	 * @return 操作者资质
	 */
	public String getTestOperation() {
		return testOperation;
	}
	
	/**
	 * 
	 * @param testOperation 操作者资质
	 */
	public void setTestOperation(String testOperation) {
		this.testOperation = testOperation;
	}

	/**
	 * @return 检测原理
	 */
	public String getTestPrinciple() {
		return testPrinciple;
	}
	
	/**
	 * 
	 * @param testPrinciple 检测原理
	 */
	public void setTestPrinciple(String testPrinciple) {
		this.testPrinciple = testPrinciple;
	}

	/**
	 * 
	 * @return 参考值
	 */
	public String getNormalValue() {
		return normalValue;
	}

	/**
	 * 
	 * @param normalValue 参考值
	 */
	public void setNormalValue(String normalValue) {
		this.normalValue = normalValue;
	}

	/**
	 * 
	 * @return 参考值说明
	 */
	public String getNormalValueDescription() {
		return normalValueDescription;
	}
	
	/**
	 * 
	 * @param normalValueDescription 参考值说明
	 */
	public void setNormalValueDescription(String normalValueDescription) {
		this.normalValueDescription = normalValueDescription;
	}

	/**
	 * 
	 * @return 单位类别
	 */
	public Integer getTestitemunit() {
		return testitemunit;
	}
	
	/**
	 * 
	 * @param testitemunit 单位类别
	 */
	public void setTestitemunit(Integer testitemunit) {
		this.testitemunit = testitemunit;
	}
	
	/**
	 * 
	 * @return 结果解释
	 */
	public String getResultExplain() {
		return resultExplain;
	}

	/**
	 * 
	 * @param resultExplain 结果解释
	 */
	public void setResultExplain(String resultExplain) {
		this.resultExplain = resultExplain;
	}

	/**
	 * 
	 * @return 与疾病关系
	 */
	public String getDiseaseRelated() {
		return diseaseRelated;
	}
	
	/**
	 * 
	 * @param diseaseRelated 与疾病关系
	 */
	
	public void setDiseaseRelated(String diseaseRelated) {
		this.diseaseRelated = diseaseRelated;
	}
	
	/**
	 * 
	 * @return 最后结果总结
	 */
	public String getSummary() {
		return summary;
	}
	
	/**
	 * 
	 * @param summary 最后结果总结
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 
	 * @return 检测项目的详细描述
	 */
	public String getTestDescription() {
		return testDescription;
	}
	
	/**
	 * 
	 * @param testDescription 检测项目的详细描述
	 */
	public void setTestDescription(String testDescription) {
		this.testDescription = testDescription;
	}
	
	/**
	 * 
	 * @return 影响结果的原因
	 */
	public String getResultEffectReason() {
		return resultEffectReason;
	}
	
	/**
	 * 
	 * @param resultEffectReason 影响结果的原因
	 */
	public void setResultEffectReason(String resultEffectReason) {
		this.resultEffectReason = resultEffectReason;
	}
	
	/**
	 * 
	 * @return 参考文献标题
	 */
	public String getReferenceDocumentTitle() {
		return referenceDocumentTitle;
	}
	
	/**
	 * 
	 * @param referenceDocumentTitle 参考文献标题
	 */
	public void setReferenceDocumentTitle(String referenceDocumentTitle) {
		this.referenceDocumentTitle = referenceDocumentTitle;
	}
	
	/**
	 * 
	 * @return 参考文献超链接
	 */
	public String getReferenceDocumentUrl() {
		return referenceDocumentUrl;
	}

	/**
	 * 
	 * @param referenceDocumentUrl 参考文献超链接
	 */
	public void setReferenceDocumentUrl(String referenceDocumentUrl) {
		this.referenceDocumentUrl = referenceDocumentUrl;
	}

	/**
	 * 
	 * @return 创建人
	 */
	public Integer getCreator() {
		return creator;
	}

	/**
	 * 
	 * @param creator 创建人
	 */
	public void setCreator(Integer creator) {
		this.creator = creator;
	}

	/**
	 * 
	 * @return 创建时间
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * 
	 * @param createDate 创建时间
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	/**
	 * @return 审核人
	 */
	public Integer getAudit() {
		return audit;
	}
	
	/**
	 * @param audit 审核人
	 */
	public void setAudit(Integer audit) {
		this.audit = audit;
	}

	/**
	 * @return 审核日期
	 */
	public Date getAuditDate() {
		return auditDate;
	}
	
	/**
	 * @param auditDate 审核日期
	 */
	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	/**
	 * @return 审核说明
	 */
	public String getAuditDescription() {
		return auditDescription;
	}

	/**
	 * @param auditDescription 审核说明
	 */
	public void setAuditDescription(String auditDescription) {
		this.auditDescription = auditDescription;
	}
	
	
	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	/**
	 * @return 标签
	 */
	public String getTag() {
		return tag;
	}
	
	/**
	 * @param tag 标签
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * 
	 * @return specimenCollection
	 */
	public String getSpecimenCollection() {
		return specimenCollection;
	}

	/**
	 * 
	 * @param specimenCollection 标本收集说明
	 */
	public void setSpecimenCollection(String specimenCollection) {
		this.specimenCollection = specimenCollection;
	}
	
	/**
	 * Leaves every field null. Callers fill it through the setters.
	 */
	public TestVO() {
		super();
	}
	
	/**
	 * Stores each argument in the same-named field, in declaration order, with no checks. The Date
	 * arguments are stored as given, not copied, so changes the caller later makes to those Date
	 * objects show through this object.
	 */
	public TestVO(
			Integer ID,
			String CName,
			String pinyin,
			String PinYinJianXie,
			String EName,
			String EShortName,
			String testguidelinetype,
			String MOP_item,
			String sampletype,
			String testName,
			String testAlias,
			String relationTest,
			String relationQuestion,
			String testWhys,
			String testWhen,
			String testreagent,
			String suffererPrepare,
			String swatchGather,
			String testOperation,
			String testPrinciple,
			String normalValue,   
			String normalValueDescription,
			Integer testitemunit,
			String resultExplain, 
			String diseaseRelated,
			String summary,
			String testDescription,
			String resultEffectReason,
			String referenceDocumentTitle,
			String referenceDocumentUrl,
			Integer creator,
			Date createDate,
			Integer audit,
			Date auditDate,
			String auditDescription,
			Integer auditStatus,
			String tag,
			Integer status,
			String specimenCollection) {
		super();
		this.ID=ID;
		this.CName=CName;
		this.pinyin=pinyin;
		this.PinYinJianXie=PinYinJianXie;
		this.EName=EName;
		this.EShortName=EShortName;
		this.testguidelinetype=testguidelinetype;
		this.MOP_item=MOP_item;
		this.sampletype=sampletype;
		this.testName=testName;
		this.testAlias=testAlias;
		this.relationTest=relationTest;
		this.relationQuestion=relationQuestion;
		this.testWhys=testWhys;
		this.testWhen=testWhen;
		this.testreagent=testreagent;
		this.suffererPrepare=suffererPrepare;
		this.swatchGather=swatchGather;
		this.testOperation=testOperation;
		this.testPrinciple=testPrinciple;
		this.normalValue=normalValue;   
		this.normalValueDescription=normalValueDescription;
		this.testitemunit=testitemunit;
		this.resultExplain=resultExplain; 
		this.diseaseRelated=diseaseRelated;
		this.summary=summary;
		this.testDescription=testDescription;
		this.resultEffectReason=resultEffectReason;
		this.referenceDocumentTitle=referenceDocumentTitle;
		this.referenceDocumentUrl=referenceDocumentUrl;
		this.creator=creator;
		this.createDate=createDate;
		this.audit=audit;
		this.auditDate=auditDate;
		this.auditDescription=auditDescription;
		this.auditStatus=auditStatus;  
		this.tag=tag;
		this.status=status;
		this.specimenCollection=specimenCollection;
	}
	/**
	 * Looks up the getter whose name (without "get") matches str, ignoring case,
	 * and returns its value on ptv as a string.
	 *
	 * @return the value, or null if no getter matches or it returns null
	 */
	public String currentParam(final String str,final TestVO ptv) {
		try {
			// Resolves to the same Class object as TestVO.class, so subclass getters on ptv are
			// never searched.
			Class<?> cls = Class.forName(TestVO.class.getName());
			// Only methods declared in TestVO itself are listed: all the getters and setters, plus
			// currentParam. Inherited Object methods such as getClass are not included, so "class"
			// finds nothing.
			Method[] methods= cls.getDeclaredMethods();
			for (Method method : methods) {
				String methodName = method.getName();
				// Every method declared here has a name of at least three letters, so this cut
				// always yields a prefix. Setters and currentParam fail the "get" test and are
				// skipped.
				String prefix = methodName.substring(0,3);
				if (prefix.equalsIgnoreCase("get")) {
					String suffix = methodName.substring(3);
					// The lookup ignores case, so the caller may pass a field-style name. For
					// example, "pinyin" matches getPinyin, "mop_item" matches getMOP_item, and
					// "ID" or "id" match getID.
					if (suffix.equalsIgnoreCase(str)) {
						// The getter runs on ptv, not on the object currentParam was called on. A
						// null ptv makes invoke throw, and the catch below turns that into a null
						// result.
						Object object = method.invoke(ptv);
						// A null field value is not returned here. The loop goes on, and since no
						// other getter shares the suffix, the method ends by returning null.
						if (object!= null) {
							// Non-string values are turned into text with their toString, so an
							// Integer 12 gives "12" and a Date gives Date's default text form.
							return String.valueOf(object);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure is only printed. The caller then sees the same null as for an
			// unknown name, so it cannot tell the two apart.
			e.printStackTrace();
		}
		// Reached when no getter name matches str, when the matching getter returned null, or
		// after an exception.
		return null;
	}
	
	

	/**
	 * 旧版栏目详情的"data"查询一行(没有ID与审核列)
	 */
	public TestVO(
			String CName,
			String pinyin,
			String PinYinJianXie,
			String EName,
			String EShortName,
			String testguidelinetype,
			String MOP_item,
			String sampletype,
			String testName,
			String testAlias,
			String relationTest,
			String relationQuestion,
			String testWhys,
			String testWhen,
			String testreagent,
			String suffererPrepare,
			String swatchGather,
			String testOperation,
			String testPrinciple,
			String normalValue,
			String normalValueDescription,
			int testitemunit,
			String resultExplain,
			String diseaseRelated,
			String summary,
			String testDescription,
			String resultEffectReason,
			String referenceDocumentTitle,
			String referenceDocumentUrl,
			String specimenCollection) {
		// Builds through the full constructor, passing null for ID and for all eight trailing
		// fields from creator to status, including tag and status. The primitive testitemunit is
		// boxed on the way, and specimenCollection goes into the last position.
		this(null, CName, pinyin, PinYinJianXie, EName, EShortName, testguidelinetype, MOP_item, sampletype, testName, testAlias, relationTest, relationQuestion, testWhys, testWhen, testreagent, suffererPrepare, swatchGather, testOperation, testPrinciple, normalValue, normalValueDescription, testitemunit, resultExplain, diseaseRelated, summary, testDescription, resultEffectReason, referenceDocumentTitle, referenceDocumentUrl, null, null, null, null, null, null, null, null, specimenCollection);
	}
}
