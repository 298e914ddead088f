/*
 * Serializable value object for one push message, which Gson fills from JSON in
 * EpocketPushManager. It carries routing data (intent type, param, url), status and failure text,
 * the sender and message ids, and a set of string codes for message kinds.
 */
package com.Dordara.BaiduFrontia;

import java.io.Serializable;

public class PushMessageVO implements Serializable {

	/**
	 * A fixed version id lets Java serialization read back earlier serialized instances after
	 * compatible field changes. Changing this value makes those earlier forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Message-kind codes compared as strings. Most are words, but AUTHENTICATION_FAILED and
	 * AUTHENTICATION_IDENTITY are the numeric strings "4" and "10", so they must not be compared
	 * as numbers.
	 */
	public static final String OPEN_APP = "OPEN_APP";
	public static final String BOOK = "book";
	public static final String FEEDBACK = "feedback";
	public static final String UPDATEVERSION = "updateversion";
	public static final String MARKET = "epocketMarket";
	public static final String FROM_XMC = "xmc";
	public static final String BOOK_HOME = "bookHome";
	public static final String DRUG_INDEXPAGE = "DRUG_INDEXPAGE";
	public static final String BOOK_BIG = "BOOK";
	public static final String OPEN_BOOK_VIP = "openBookVip";
	public static final String GUIDELINE = "TO_GUIDELINE";
	public static final String JOURNAL_UPDATE = "JOURNAL_UPDATE";
	public static final String JOURNALS_UPDATE = "JOURNALS_UPDATE";
	public static final String URL = "URL";
	public static final String URL_INNER = "URL_INNER";

	public static final String SOCIAL_URL = "SOCIAL_URL";
	public static final String AUTHENTICATION_FAILED = "4";
	public static final String AUTHENTICATION_IDENTITY = "10";
	public static final String SOCIAL_GROUP = "SOCIAL_GROUP";
	public static final String SOCIAL_DISCUSS = "SOCIAL_DISCUSS";

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getIntentType() {
		return intentType;
	}

	/**
	 * The parameter is named type, but it is stored into intentType.
	 */
	public void setIntentType(String type) {
		this.intentType = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	/**
	 * Gson matches JSON keys to these field names, so renaming a field changes which key fills it.
	 * Keys missing from the JSON leave these strings null.
	 */
	private String intentType;
	private String param;
	private String url;
	private String msgType;
	private String status;
	private String reason;
	private String failReason;

	private String from;
	/**
	 * When these ids are missing from the JSON they stay 0, so a 0 cannot tell a missing id from
	 * an explicit zero.
	 */
	private long messageTagId;
	private long messageId;

	public String getFrom() {
		return from;
	}

	/**
	 * Unlike the setters above, the setters for from and the two ids return this, so calls can be
	 * chained.
	 */
	public PushMessageVO setFrom(String from) {
		this.from = from;
		return this;
	}

	public long getMessageTagId() {
		return messageTagId;
	}

	public PushMessageVO setMessageTagId(long messageTagId) {
		this.messageTagId = messageTagId;
		return this;
	}

	public long getMessageId() {
		return messageId;
	}

	public PushMessageVO setMessageId(long messageId) {
		this.messageId = messageId;
		return this;
	}
}
