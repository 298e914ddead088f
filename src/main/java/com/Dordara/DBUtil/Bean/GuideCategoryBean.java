/*
 * Represents one node in a category tree read from the database, linked to its parent by parentID
 * and ordered among its siblings by orderNo. initData fills the row columns from a cursor. It
 * never sets hasChild or childList, so whoever builds the tree must fill those through their
 * setters.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class GuideCategoryBean implements Serializable {

    private int ID;
    private String name;
    private int parentID;
    private int orderNo;
    private String pubDate;
    private boolean hasChild;
    /**
     * Stays null until setChildList is called. toString leaves it out, so printing a node never
     * walks into its children.
     */
    private List<GuideCategoryBean> childList;


    public static final int AllChildData = -100;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public List<GuideCategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<GuideCategoryBean> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        return "GuideCategoryBean{" +
                "ID=" + ID +
                ", name='" + name + '\'' +
                ", parentID=" + parentID +
                ", orderNo=" + orderNo +
                ", pubDate='" + pubDate + '\'' +
                ", hasChild=" + hasChild +
                '}';
    }

    public void initData(Cursor cursor) {
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        setOrderNo(cursor.getInt(cursor.getColumnIndex("OrderNo")));
        // PubDate is always read as a blob and turned into text with the platform's default
        // charset. Unlike DrugPrescriptionBean, no getString read is tried first.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
    }
}
