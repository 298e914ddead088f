/*
 * Holds one row of the download records table and fills itself from a cursor in initData. Setters
 * exist only for the user, product, item, status, date and version fields; id, guide name, year,
 * organization and category id are set only from the cursor.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * A download in the local_download_status table of EpocketUser.
 */
public class DownLoadRecordBean {

    private int id;
    private int userID;
    private int productID;
    private int downloadItemID;
    /**
     * Stored as a plain int; this class gives no meaning to its values.
     */
    private int downloadStatus;
    private String downloadDate;
    private String dataVersion;
    private String guideName;
    private String year;
    private String organization;
    private int categoryID;

    /**
     * The cursor must already be on a row. Each column is found by name with
     * getColumnIndexOrThrow, so a query that leaves out any of these eleven columns throws
     * IllegalArgumentException here instead of filling part of the bean.
     */
    public void initData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        userID = cursor.getInt(cursor.getColumnIndexOrThrow("userID"));
        productID = cursor.getInt(cursor.getColumnIndexOrThrow("productID"));
        downloadItemID = cursor.getInt(cursor.getColumnIndexOrThrow("downloadItemID"));
        downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("downloadStatus"));
        // Text columns are read with getString, so a NULL column leaves the field null.
        downloadDate = cursor.getString(cursor.getColumnIndexOrThrow("downloadDate"));
        dataVersion = cursor.getString(cursor.getColumnIndexOrThrow("dataVersion"));
        guideName = cursor.getString(cursor.getColumnIndexOrThrow("guideName"));
        year = cursor.getString(cursor.getColumnIndexOrThrow("year"));
        organization = cursor.getString(cursor.getColumnIndexOrThrow("organization"));
        categoryID = cursor.getInt(cursor.getColumnIndexOrThrow("categoryID"));
    }

    public int getId() {
        return id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getDownloadItemID() {
        return downloadItemID;
    }

    public void setDownloadItemID(int downloadItemID) {
        this.downloadItemID = downloadItemID;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getYear() {
        return year;
    }

    public String getOrganization() {
        return organization;
    }

    public int getCategoryID() {
        return categoryID;
    }
}
