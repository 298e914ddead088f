/*
 * Holds one favourite from the user favourites table, with upload and delete flags for tracking
 * local changes. initData fills every column from a cursor row. initSimpleData1 fills just itemId
 * and favLable for queries that select only those two, leaving the other fields at 0 or null.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * A favourite in the User_Fav table of EpocketUser.
 */
public class FavBean {

    /**
     * Values stored in isUpload: 0 while the favourite waits to be uploaded, 1 once uploading has
     * finished.
     */
    public static final int Upload_State_Waitting = 0;
    public static final int Upload_State_Finish = 1;
    /**
     * Values stored in isDelete, as named; the bean never checks that isUpload or isDelete holds
     * one of these constants.
     */
    public static final int Delete_State_Hidden = 0;
    public static final int Delete_State_Done = 1;

    /**
     * The row id is set only by initData; there is no getter or setter for it here.
     */
    private int id;
    private int productID;
    /**
     * uid is a string key kept apart from the integer row id.
     */
    private String uid;
    private int itemId;
    private int userId;
    private int catalogID;
    /**
     * createTime and serviceDate are kept as strings, exactly as stored.
     */
    private String createTime;
    private String favLable;
    private int isUpload;
    private int isDelete;
    private int type;
    private String serviceDate;

    /**
     * Needs all twelve columns in the query; a missing one makes getColumnIndexOrThrow throw.
     */
    public void initData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        productID = cursor.getInt(cursor.getColumnIndexOrThrow("productID"));
        uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        itemId = cursor.getInt(cursor.getColumnIndexOrThrow("itemId"));
        userId = cursor.getInt(cursor.getColumnIndexOrThrow("userId"));
        catalogID = cursor.getInt(cursor.getColumnIndexOrThrow("catalogID"));
        createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
        favLable = cursor.getString(cursor.getColumnIndexOrThrow("favLable"));
        isUpload = cursor.getInt(cursor.getColumnIndexOrThrow("isUpload"));
        isDelete = cursor.getInt(cursor.getColumnIndexOrThrow("isDelete"));
        type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        serviceDate = cursor.getString(cursor.getColumnIndexOrThrow("serviceDate"));
    }

    /**
     * Reads only two columns, so it works with a narrower query; every other field keeps its
     * previous value, which is 0 or null on a fresh bean.
     */
    public void initSimpleData1(Cursor cursor) {
        itemId = cursor.getInt(cursor.getColumnIndexOrThrow("itemId"));
        favLable = cursor.getString(cursor.getColumnIndexOrThrow("favLable"));
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(int catalogID) {
        this.catalogID = catalogID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFavLable() {
        return favLable;
    }

    public void setFavLable(String favLable) {
        this.favLable = favLable;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }
}
