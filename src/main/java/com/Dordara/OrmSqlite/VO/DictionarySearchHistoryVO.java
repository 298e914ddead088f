/*
 * Maps one saved dictionary search key to the DictionarySearchHistory table, with an id the
 * database generates on insert.
 */
package com.Dordara.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 词典搜索历史
 */
@DatabaseTable(tableName = "DictionarySearchHistory")
public class DictionarySearchHistoryVO {
	@DatabaseField(generatedId = true)
	Integer _id;
	@DatabaseField(canBeNull = true)
	String searchKey;

	public Integer get_id() {
		return _id;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
