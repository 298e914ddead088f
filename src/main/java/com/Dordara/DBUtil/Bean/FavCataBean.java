/*
 * Holds one favourite folder row with upload and delete flags. initData reads all nine columns,
 * while initSimpleData reads only uid and catalogName. It is Serializable, so it can be passed
 * whole between components, and only catalogName can be changed after loading.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * A favourite folder in the User_FavCata table of EpocketUser.
 */
public class FavCataBean implements Serializable {

    /**
     * The same flag values as FavBean: isUpload is 0 while waiting and 1 when finished, and
     * isDelete uses the two named values.
     */
    public static final int Upload_State_Waitting = 0;
    public static final int Upload_State_Finish = 1;
    public static final int Delete_State_Hidden = 0;
    public static final int Delete_State_Done = 1;

    private int id;
    private String uid;
    private int userID;
    private String catalogName;
    private int productID;
    private int isUpload;
    private int isDelete;
    private String clientDate;
    private String serviceDate;

    /**
     * Each column is found by name and throws if absent, so the query must select all nine.
     */
    public void initData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        userID = cursor.getInt(cursor.getColumnIndexOrThrow("userID"));
        catalogName = cursor.getString(cursor.getColumnIndexOrThrow("catalogName"));
        productID = cursor.getInt(cursor.getColumnIndexOrThrow("productID"));
        isUpload = cursor.getInt(cursor.getColumnIndexOrThrow("isUpload"));
        isDelete = cursor.getInt(cursor.getColumnIndexOrThrow("isDelete"));
        clientDate = cursor.getString(cursor.getColumnIndexOrThrow("clientDate"));
        serviceDate = cursor.getString(cursor.getColumnIndexOrThrow("serviceDate"));
    }

    /**
     * For queries that return just the folder key and name; the other fields keep their defaults.
     */
    public void initSimpleData(Cursor cursor) {
        uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        catalogName = cursor.getString(cursor.getColumnIndexOrThrow("catalogName"));
    }

    public String getUid() {
        return uid;
    }

    public int getUserID() {
        return userID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getProductID() {
        return productID;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getClientDate() {
        return clientDate;
    }

    public String getServiceDate() {
        return serviceDate;
    }
}
