/*
 * Maps each row of the medicaldictionary_sort_t table to one object through ORMLite annotations: a
 * generated id, two integer columns maxid and minid, and two text columns, read and written
 * through plain getters and setters.
 */
package com.Dordara.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 医学字典表
 * 
 * 
 */
@DatabaseTable(tableName = "medicaldictionary_sort_t")
public class DictionarySortVO {
	/**
	 * Spelled the same as the ItemName field, which ORMLite uses as the column name by default, so
	 * queries can name that column through this constant.
	 */
	public static final String ITEMNAME = "ItemName";
	@DatabaseField(generatedId = true)
	Integer id;
	@DatabaseField
	Integer maxid;
	@DatabaseField
	Integer minid;
	@DatabaseField
	String leftItem3;
	@DatabaseField
	String ItemName;
	/**
	 * Unboxes the Integer field, so this throws NullPointerException while id is still null.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMaxid() {
		return maxid;
	}
	public void setMaxid(int maxid) {
		this.maxid = maxid;
	}
	public int getMinid() {
		return minid;
	}
	public void setMinid(int minid) {
		this.minid = minid;
	}
	public String getLeftItem3() {
		return leftItem3;
	}
	public void setLeftItem3(String leftItem3) {
		this.leftItem3 = leftItem3;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	
	
}
