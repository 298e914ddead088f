/*
 * Holds one node of the calculator category tree, with its stored columns read from a cursor row
 * by initData. The caller decides whether the node has children and passes that in, and initData
 * turns it into two display flags that are kept in step. childList and expand change only through
 * their setters. Neither is read from the cursor nor printed by toString.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

/**
 * 计算表-计量工具-目录树结构bean
 */
public class CalculatorCategoryBean implements Serializable{

    private int ID;
    private String name;
    private int parentID;
    private int orderNo;
    private String pubDate;
    //展示，用
    private boolean existNextLevel;
    private int showChildTag;//是否最后一级，0表示不是，1表示是
    /**
     * 子目录
     */
    private List<CalculatorCategoryBean> childList;

    /**
     * 是否是扩开状态
     */
    private boolean expand;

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

    public boolean isExistNextLevel() {
        return existNextLevel;
    }

    public void setExistNextLevel(boolean existNextLevel) {
        this.existNextLevel = existNextLevel;
    }

    public int getShowChildTag() {
        return showChildTag;
    }

    public void setShowChildTag(int showChildTag) {
        this.showChildTag = showChildTag;
    }

    public List<CalculatorCategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<CalculatorCategoryBean> childList) {
        this.childList = childList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "CalculatorCategoryBean{" +
                "ID=" + ID +
                ", name='" + name + '\'' +
                ", parentID=" + parentID +
                ", orderNo=" + orderNo +
                ", pubDate='" + pubDate + '\'' +
                ", existNextLevel=" + existNextLevel +
                ", showChildTag=" + showChildTag +
                '}';
    }

    /**
     * Expects the cursor on a row and only reads it. Unlike the other columns, the order column is
     * named order_no here. Example: hasNextLevel true gives existNextLevel true and showChildTag
     * 0, while false gives false and 1, marking a leaf.
     */
    public void initData(Cursor cursor,boolean hasNextLevel){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        setOrderNo(cursor.getInt(cursor.getColumnIndex("order_no")));
        // PubDate is a blob decoded with the platform default charset, so the column must not be
        // NULL.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        setExistNextLevel(hasNextLevel);
        setShowChildTag(hasNextLevel ? 0 : 1);
    }
}
