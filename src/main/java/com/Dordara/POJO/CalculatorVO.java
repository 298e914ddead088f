package com.Dordara.POJO;

import java.util.Date;

/**
 * A calculator item as the column detail page's JSON, or a row of the old calculator table,
 * describes it; nothing reads its fields.
 */
public class CalculatorVO {

	private int id;
	private String uid;
	private int categoryId;
	private String title;
	private String subTitle;
	private int audit;
	private Date auditDate;
	private String tag;
	private String charTag;
	private int auditStatus;
	private int status;
	private String entryWord;

	public CalculatorVO() {
	}

	/** 参数依旧版计算器表的列序 */
	public CalculatorVO(int id, String uid, int categoryId, String title, String subTitle, int audit,
			Date auditDate, String tag, String charTag, int auditStatus, int status, String entryWord) {
		this.id = id;
		this.uid = uid;
		this.categoryId = categoryId;
		this.title = title;
		this.subTitle = subTitle;
		this.audit = audit;
		this.auditDate = auditDate;
		this.tag = tag;
		this.charTag = charTag;
		this.auditStatus = auditStatus;
		this.status = status;
		this.entryWord = entryWord;
	}
}
