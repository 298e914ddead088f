/*
 * Holds one inspection item row: ids, titles, tags, category and publish date. initData fills all
 * the fields from a cursor whose column names start with capitals. DrugLocalBean extends it by
 * calling this initData first and then reading one more column, and the fields are protected so
 * such subclasses can set them directly.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * An inspection item in the Test_Local_Items table of Epocket.db.
 */
public class TestLocalBean {

    /**
     * ID is the row id and itemID the item's own id; they are kept as two separate ints.
     */
    protected int ID;
    protected int itemID;
    protected String subTitle;
    protected String title;
    protected String tag;
    protected String charTag;
    protected int categoryID;
    protected String pubDate;

    /**
     * Each of the eight capitalised column names must be present, or getColumnIndexOrThrow throws;
     * DrugLocalBean calls this before reading its Type column.
     */
    public void initData(Cursor cursor) {
        ID = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
        itemID = cursor.getInt(cursor.getColumnIndexOrThrow("ItemID"));
        subTitle = cursor.getString(cursor.getColumnIndexOrThrow("SubTitle"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
        // tag and charTag are two separate text columns; nothing here derives one from the other.
        tag = cursor.getString(cursor.getColumnIndexOrThrow("Tag"));
        charTag = cursor.getString(cursor.getColumnIndexOrThrow("CharTag"));
        categoryID = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryID"));
        pubDate = cursor.getString(cursor.getColumnIndexOrThrow("PubDate"));
    }

    public int getID() {
        return ID;
    }

    public int getItemID() {
        return itemID;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getCharTag() {
        return charTag;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getPubDate() {
        return pubDate;
    }

    // UpDateManager fills the bean from the server's item list with fastjson, which writes through setters.
    public void setID(int ID) {
        this.ID = ID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCharTag(String charTag) {
        this.charTag = charTag;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
