/*
 * Holds one node of a test category tree loaded from a database row, linked to its parent through
 * parentID and ordered among siblings by orderNo. initData fills the stored columns from the
 * cursor's current row. The caller supplies whether the node has children, and the expand flag is
 * set locally rather than read from the row.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

public class TestCategoryBean implements Serializable {

    private int ID;

    private String name;
    private int parentID;

    private int orderNo;

    private String pubDate;

    /**
     * Not a database column; set only from the initData argument or through setIsExistNextLevel.
     */
    private boolean isExistNextLevel;

    /**
     * 当前病症的子节点是否展开了，默认是false
     */
    private boolean showChildTag;

    public int getID()
    {
        return ID;
    }

    public void setID(int ID)
    {
        this.ID = ID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getParentID()
    {
        return parentID;
    }

    public void setParentID(int parentID)
    {
        this.parentID = parentID;
    }

    public int getOrderNo()
    {
        return orderNo;
    }

    public void setOrderNo(int orderNo)
    {
        this.orderNo = orderNo;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public void setPubDate(String pubDate)
    {
        this.pubDate = pubDate;
    }

    public boolean isExistNextLevel()
    {
        return isExistNextLevel;
    }

    public void setIsExistNextLevel(boolean isExistNextLevel)
    {
        this.isExistNextLevel = isExistNextLevel;
    }

    public boolean isShowChildTag()
    {
        return showChildTag;
    }

    public void setShowChildTag(boolean showChildTag)
    {
        this.showChildTag = showChildTag;
    }

    @Override
    public String toString()
    {
        return "TestCategoryBean{" +
                "ID=" + ID +
                ", name='" + name + '\'' +
                ", parentID=" + parentID +
                ", orderNo=" + orderNo +
                ", pubDate='" + pubDate + '\'' +
                ", isExistNextLevel=" + isExistNextLevel +
                ", showChildTag=" + showChildTag +
                '}';
    }




    /**
     * The cursor must already point at the wanted row. PubDate is decoded from blob bytes with the
     * platform default charset.
     */
    public void initData (Cursor cursor , boolean isExistNextLevel){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        setOrderNo(cursor.getInt(cursor.getColumnIndex("OrderNo")));
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        setIsExistNextLevel(isExistNextLevel);
        // Every node loaded here starts expanded (true), overriding the field's false default.
        setShowChildTag(true);

    }
}
