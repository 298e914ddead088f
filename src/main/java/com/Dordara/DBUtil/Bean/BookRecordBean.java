/*
 * Holds one book download record row: the book's image, name and version, the user, the download
 * date, the book id and a row id. A caller positions an Android Cursor on a row and calls initData
 * to copy its columns through the setters, and the getters then expose those values. Being
 * Serializable lets the whole object be passed between components.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

public class BookRecordBean implements Serializable {
    private String bookImage;
    private String bookName;
    private int userID;
    private String downloadDate;
    private int bookID;
    private int ID;
    private int bookVersion;

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getBookID() {
        return bookID;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(int bookVersion) {
        this.bookVersion = bookVersion;
    }

    @Override
    public String toString() {
        return "BookBean{" +
                "bookImage='" + bookImage + '\'' +
                ", bookName='" + bookName + '\'' +
                ", userID='" + userID + '\'' +
                ", downloadDate='" + downloadDate + '\'' +
                ", bookID=" + bookID +
                ", ID=" + ID +
                ", bookVersion=" + bookVersion +
                '}';
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first. Column
     * names are looked up by their exact spelling, with mixed case as in "BookName" and "bookID".
     * The ID field is not among them, so it stays 0 on a new object or keeps whatever setID put
     * there.
     */
    public void initData(Cursor cursor) {
        setBookID(cursor.getInt(cursor.getColumnIndex("bookID")));
        setBookName(cursor.getString(cursor.getColumnIndex("BookName")));
        setBookImage(cursor.getString(cursor.getColumnIndex("BookImage")));
        setBookVersion(cursor.getInt(cursor.getColumnIndex("BookVersion")));
        setDownloadDate(cursor.getString(cursor.getColumnIndex("downloadDate")));
        setUserID(cursor.getInt(cursor.getColumnIndex("userID")));
    }
}
