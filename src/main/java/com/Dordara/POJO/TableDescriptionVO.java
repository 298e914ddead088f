/*
 * Serializable value object describing one field of a table for a product: which product and table
 * it belongs to, the field's name and display alias, how it is shown on screen, and its sort
 * position. Every property has a plain getter and setter, and the only constructor sets all ten
 * fields at once, so there is no way to build an empty instance.
 */
package com.Dordara.POJO;

import java.io.Serializable;

public class TableDescriptionVO implements Serializable{
	/**
	 * Fixed version number, so data serialized with this class still reads back after compatible
	 * changes to it.
	 */
	protected static final long serialVersionUID = -6112746884585415548L;
	private int id;//id
	private int productid;//在表中的产品ID
	private String tablename;//表名
	private String fieldaliasname;//表字段的别名
	private String fieldname;//表字段名称
	private int iscollect;//预留
	private int fieldshowtype;//表字段在界面显示类型
	private int isshow;//预留记录的score中是否显示
	private int oid;//在界面排序的id
	private int isPreset;//预留：是不是预置字段
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	public String getFieldaliasname() {
		return fieldaliasname;
	}
	public void setFieldaliasname(String fieldaliasname) {
		this.fieldaliasname = fieldaliasname;
	}
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public int getIscollect() {
		return iscollect;
	}
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}
	public int getFieldshowtype() {
		return fieldshowtype;
	}
	public void setFieldshowtype(int fieldshowtype) {
		this.fieldshowtype = fieldshowtype;
	}
	public int getIsshow() {
		return isshow;
	}
	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
	public int getIsPreset() {
		return isPreset;
	}
	public void setIsPreset(int isPreset) {
		this.isPreset = isPreset;
	}
	
	
	
	/**
	 * Arguments follow the field order with isPreset last; most are int, so swapping two of them
	 * still compiles and silently fills the wrong fields.
	 */
	public TableDescriptionVO(int id, int productid, String tablename,
			String fieldaliasname, String fieldname, int iscollect,
			int fieldshowtype, int isshow, int oid,int isPreset) {
		super();
		this.id = id;
		this.productid = productid;
		this.tablename = tablename;
		this.fieldaliasname = fieldaliasname;
		this.fieldname = fieldname;
		this.iscollect = iscollect;
		this.fieldshowtype = fieldshowtype;
		this.isshow = isshow;
		this.oid = oid;
		this.isPreset=isPreset;
	}
	
}
