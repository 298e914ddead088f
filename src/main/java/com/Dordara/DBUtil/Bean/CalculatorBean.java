/*
 * Holds one row of the calculator table, filled from a SQLite cursor by column name. initData
 * reads every column, while initSimpleData reads only the columns a list row needs. Both expect
 * the cursor already positioned on a row. The fields a method skips keep their previous values,
 * which are 0 or null on a fresh bean. toString prints every field for logging.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * 计量临床计算bean
 */
public class CalculatorBean {

    private int ID;
    private int categoryID;
    private String title;
    private String subTitle;
    private String tag;
    private String charTag;//开头字母
    private int audit;
    private String auditDate;
    private int auditStatus;
    private String pubDate;
    private String entryWord;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCharTag() {
        return charTag;
    }

    public void setCharTag(String charTag) {
        this.charTag = charTag;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getEntryWord() {
        return entryWord;
    }

    public void setEntryWord(String entryWord) {
        this.entryWord = entryWord;
    }

    @Override
    public String toString() {
        return "CalculatorBean{" +
                "ID=" + ID +
                ", categoryID=" + categoryID +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", tag='" + tag + '\'' +
                ", charTag='" + charTag + '\'' +
                ", audit=" + audit +
                ", auditDate='" + auditDate + '\'' +
                ", auditStatus=" + auditStatus +
                ", pubDate='" + pubDate + '\'' +
                ", entryWord='" + entryWord + '\'' +
                '}';
    }

    /**
     * Fills every field from the current cursor row. Columns are looked up by name, so each one
     * listed must be in the query's projection, since getColumnIndex gives -1 for an absent
     * column. The cursor is only read here; moving and closing it stay with the caller.
     */
    public void initData(Cursor cursor){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
        setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
        setTag(cursor.getString(cursor.getColumnIndex("Tag")));
        setCharTag(cursor.getString(cursor.getColumnIndex("CharTag")));
        setAudit(cursor.getInt(cursor.getColumnIndex("Audit")));
        setAuditDate(cursor.getString(cursor.getColumnIndex("AuditDate")));
        setAuditStatus(cursor.getInt(cursor.getColumnIndex("AuditStatus")));
        // PubDate is stored as a blob, so its bytes are turned into text with the platform default
        // charset; the column must not be NULL, as new String throws on a null array.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        setEntryWord(cursor.getString(cursor.getColumnIndex("EntryWord")));
    }

    /**
     * Lighter fill for list rows that reads only ID, Title, SubTitle, Tag, CharTag and PubDate.
     * categoryID, audit, auditDate, auditStatus and entryWord keep whatever they held before,
     * which is 0 or null on a new bean. The same PubDate blob rule as in initData applies here.
     */
    public void initSimpleData(Cursor cursor){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
        setTag(cursor.getString(cursor.getColumnIndex("Tag")));
        setCharTag(cursor.getString(cursor.getColumnIndex("CharTag")));
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
    }
}
