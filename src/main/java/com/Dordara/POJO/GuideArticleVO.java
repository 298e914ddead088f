/*
 * Holds one guide article as a plain Serializable bean with no ORMLite annotations. Objects are
 * built either empty and then filled through setters, or all at once through the eight-argument
 * constructor.
 */
package com.Dordara.POJO;

import java.io.Serializable;

public class GuideArticleVO implements Serializable {
	

	/**
	 * Java serialization reads this value whatever its access modifier. Changing it makes streams
	 * written before the change fail to deserialize with InvalidClassException.
	 */
	protected static final long serialVersionUID = 5146830853923930225L;
	/** id  */
	private Integer id;
	/** guidedirid  */
	private Integer guidedirid;
	/** title  */
	private String title;
	/** content  */
	private String content;
	/** keyword  */
	private String keyword;
	private Integer oid;
	private Integer verid;
	private Integer status;

	public Integer  getId() {
		return id;
	}

	public void setId(Integer  id) {
		this.id = id;
	}

	public Integer  getGuidedirid() {
		return guidedirid;
	}

	public void setGuidedirid(Integer  guidedirid) {
		this.guidedirid = guidedirid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer  getOid() {
		return oid;
	}

	public void setOid(Integer  oid) {
		this.oid = oid;
	}

	public Integer  getVerid() {
		return verid;
	}

	public void setVerid(Integer  verid) {
		this.verid = verid;
	}

	public Integer  getStatus() {
		return status;
	}

	public void setStatus(Integer  status) {
		this.status = status;
	}
	
	/**
	 * Arguments are assigned by position. Title, content and keyword are all Strings, and five of
	 * the arguments are Integers, so swapped arguments still compile and go into the wrong fields.
	 */
	public GuideArticleVO(Integer id,Integer guidedirid,String title,String content,String keyword,Integer oid,Integer verid,Integer status){
		this.id = id;
		this.guidedirid = guidedirid;
		this.title = title;
		this.content = content;
		this.keyword = keyword;
		this.oid = oid;
		this.verid = verid;
		this.status = status;
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public GuideArticleVO(){}

}
