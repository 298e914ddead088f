/*
 * Holds one node of the drug category tree, filled from a cursor row by initData. Besides the
 * stored columns it carries three values worked out at load time. isNew comes from the publish
 * date through DBTools. The leaf flags come from the caller's hasNextLevel, and the catalogue
 * depth is passed in by the caller as it stands.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import com.Dordara.DBUtil.DBTools;

import java.io.Serializable;
import java.text.ParseException;

/**
 * 比邻药典-目录树结构bean
 */
public class DrugCategoryBean implements Serializable{

    private int ID;
    private String name;
    private int parentID;
    private int orderNo;
    private String pubDate;
    private boolean isNew;
    //展示结点图标，用
    private int showChildTag;//是否最后一级，0表示不是，1表示是
    //展示节点，用
    private boolean isExistNextLevel;
    //目录层级
    private int cataloglevel;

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

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getShowChildTag() {
        return showChildTag;
    }

    public void setShowChildTag(int showChildTag) {
        this.showChildTag = showChildTag;
    }

    public boolean isExistNextLevel() {
        return isExistNextLevel;
    }

    public void setIsExistNextLevel(boolean isExistNextLevel) {
        this.isExistNextLevel = isExistNextLevel;
    }

    public int getCataloglevel() {
        return cataloglevel;
    }

    public void setCataloglevel(int cataloglevel) {
        this.cataloglevel = cataloglevel;
    }

    @Override
    public String toString() {
        return "DrugCategoryBean{" +
                "ID=" + ID +
                ", name='" + name + '\'' +
                ", parentID=" + parentID +
                ", orderNo=" + orderNo +
                ", pubDate='" + pubDate + '\'' +
                ", isNew=" + isNew +
                ", showChildTag=" + showChildTag +
                ", isExistNextLevel=" + isExistNextLevel +
                ", cataloglevel=" + cataloglevel +
                '}';
    }

    /**
     * Expects the cursor on a row and only reads it. Example: hasNextLevel true with cataloglevel
     * 2 gives isExistNextLevel true, showChildTag 0 and cataloglevel 2; hasNextLevel false gives
     * false and 1 instead, marking a leaf.
     */
    public void initData(Cursor cursor,boolean hasNextLevel,int cataloglevel){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        setOrderNo(cursor.getInt(cursor.getColumnIndex("OrderNo")));
        // PubDate is a blob decoded with the platform default charset and must not be NULL. It has
        // to be set before the isNew check below, which reads it back through getPubDate.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));

        boolean isNew;
        try {
            // A date that DBTools cannot parse throws ParseException, which is printed and counted
            // as not new, so the row still loads. Only ParseException is caught here; any other
            // exception passes to the caller.
            isNew = DBTools.isNewDrugCategory(getPubDate());
        } catch (ParseException e) {
            e.printStackTrace();
            isNew = false;
        }
        setIsNew(isNew);
        setShowChildTag(hasNextLevel ? 0 : 1);
        setIsExistNextLevel(hasNextLevel);
        setCataloglevel(cataloglevel);
    }
}
