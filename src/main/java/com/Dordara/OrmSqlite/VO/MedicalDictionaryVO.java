/*
 * Maps one medical dictionary entry to the medicaldictionary table: its id, catalog id, name and
 * content.
 */
package com.Dordara.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 医学词典词条
 */
@DatabaseTable(tableName = "medicaldictionary")
public class MedicalDictionaryVO implements Serializable {
	/**
	 * With id = true the primary key comes from the data rather than the database, so each entry
	 * must have its id set before it is stored.
	 */
	@DatabaseField(id = true)
	int id;
	@DatabaseField(columnName = "ShowCatalogId")
	int ShowCatalogId;
	@DatabaseField(columnName = "ItemName")
	String ItemName;
	@DatabaseField(columnName = "ItemContent")
	String ItemContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShowCatalogId() {
		return ShowCatalogId;
	}

	public void setShowCatalogId(int showCatalogId) {
		ShowCatalogId = showCatalogId;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemContent() {
		return ItemContent;
	}

	public void setItemContent(String itemContent) {
		ItemContent = itemContent;
	}
}
