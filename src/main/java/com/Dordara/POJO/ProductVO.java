/*
 * Maps each row of the Product table to one Serializable object through ORMLite, with a generated
 * id and text and integer columns for names, table names, templates and counts. One more field,
 * productResLogo, has no annotation, so it exists only in memory and in serialized copies. All the
 * columns are reference types, so a missing value reads as null. productResLogo is an int and
 * reads as 0 until set.
 */
package com.Dordara.POJO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The tableName sets the table name outright, so renaming the class does not move the data.
 */
@DatabaseTable(tableName="Product") 
public class ProductVO implements Serializable{
	/**
	 * Has to stay the same for existing serialized ProductVO data to keep deserializing.
	 */
	protected static final long serialVersionUID = -7388913462620202264L;
	/**
	 * Not marked transient, so Java serialization still carries it even though ORMLite skips it.
	 * An object loaded from the database starts with 0 here.
	 */
	private int productResLogo;  //不存储到数据库
	//property
	@DatabaseField(generatedId = true) 
	private Integer id;
	@DatabaseField
	private String productclass;
	@DatabaseField
	private String productname;
	@DatabaseField
	private String productdescription;
	@DatabaseField
	private String productlogo;
	/**
	 * A boxed Integer, so rows without a count give null and unboxing it to int throws
	 * NullPointerException.
	 */
	@DatabaseField
	private Integer downloadtimes;
	@DatabaseField
	private String mastertable;
	@DatabaseField
	private String slavetables;
	@DatabaseField
	private String downloadclasstemplate;
	@DatabaseField
	private String downloadlisttemplate;
	@DatabaseField
	private String classtemplate;
	@DatabaseField
	private String contenttemplate;
	@DatabaseField
	private String listtemplate;
	@DatabaseField
	private String specialtype;
	@DatabaseField
	private Integer oid;
	@DatabaseField
	private Integer status;
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getProductclass() {
		return productclass;
	}
	public void setProductclass(String productclass) {
		this.productclass = productclass;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getProductdescription() {
		return productdescription;
	}
	public void setProductdescription(String productdescription) {
		this.productdescription = productdescription;
	}
	public String getProductlogo() {
		return productlogo;
	}
	public void setProductlogo(String productlogo) {
		this.productlogo = productlogo;
	}
	public Integer getDownloadtimes() {
		return downloadtimes;
	}
	public void setDownloadtimes(Integer downloadtimes) {
		this.downloadtimes = downloadtimes;
	}
	public String getMastertable() {
		return mastertable;
	}
	public void setMastertable(String mastertable) {
		this.mastertable = mastertable;
	}
	public String getSlavetables() {
		return slavetables;
	}
	public void setSlavetables(String slavetables) {
		this.slavetables = slavetables;
	}
	public String getDownloadclasstemplate() {
		return downloadclasstemplate;
	}
	public void setDownloadclasstemplate(String downloadclasstemplate) {
		this.downloadclasstemplate = downloadclasstemplate;
	}
	public String getDownloadlisttemplate() {
		return downloadlisttemplate;
	}
	public void setDownloadlisttemplate(String downloadlisttemplate) {
		this.downloadlisttemplate = downloadlisttemplate;
	}
	public String getClasstemplate() {
		return classtemplate;
	}
	public void setClasstemplate(String classtemplate) {
		this.classtemplate = classtemplate;
	}
	public String getContenttemplate() {
		return contenttemplate;
	}
	public void setContenttemplate(String contenttemplate) {
		this.contenttemplate = contenttemplate;
	}
	public String getListtemplate() {
		return listtemplate;
	}
	public void setListtemplate(String listtemplate) {
		this.listtemplate = listtemplate;
	}
	public String getSpecialtype() {
		return specialtype;
	}
	public void setSpecialtype(String specialtype) {
		this.specialtype = specialtype;
	}
	public Integer getOid() {
		return oid;
	}
	public void setOid(Integer oid) {
		this.oid = oid;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Returns 0 unless setProductResLogo was called on this very object, since the value never
	 * comes from the table.
	 */
	public int getProductResLogo() {
		return productResLogo;
	}
	public void setProductResLogo(int productResLogo) {
		this.productResLogo = productResLogo;
	}
}
