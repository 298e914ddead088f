/*
 * Maps each saved search string to one row of SearchHistoryTable through ORMLite, with a generated
 * _id and a nullable searchKey column.
 */
package com.Dordara.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索关键字
 * 
 *
 */
@DatabaseTable(tableName = "SearchHistoryTable")
public class SearchHistoryVO {
	 public static final String  SearchKey="searchKey";
	 public static final String  SearchID=" _id";
	 public static final  String SearchHistoryTable="SearchHistoryTable";
	 @DatabaseField(generatedId = true)
	 Integer _id;
	 @DatabaseField(canBeNull = true)
	 String searchKey;
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	 
}
