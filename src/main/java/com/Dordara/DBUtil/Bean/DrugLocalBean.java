package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * A drug in the Drug_Local_Items table of Epocket.db.
 */
public class DrugLocalBean {

    private int ID;
    private int itemID;
    private String subTitle;
    private String title;
    private String tag;
    private String charTag;
    private int categoryID;
    private String pubDate;
    private int type;

    public void initData(Cursor cursor) {
        ID = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
        itemID = cursor.getInt(cursor.getColumnIndexOrThrow("ItemID"));
        subTitle = cursor.getString(cursor.getColumnIndexOrThrow("SubTitle"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
        tag = cursor.getString(cursor.getColumnIndexOrThrow("Tag"));
        charTag = cursor.getString(cursor.getColumnIndexOrThrow("CharTag"));
        categoryID = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryID"));
        pubDate = cursor.getString(cursor.getColumnIndexOrThrow("PubDate"));
        type = cursor.getInt(cursor.getColumnIndexOrThrow("Type"));
    }

    public int getID() {
        return ID;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
