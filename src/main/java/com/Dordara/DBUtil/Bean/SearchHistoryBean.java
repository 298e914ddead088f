/*
 * Holds one saved search with its user, product, time and delete and upload flags, filled from a
 * cursor row by initData. The raw searchKey string is kept as stored, and getSearchKeyword and
 * getSearchHistoryText pass it to SearchKeyword to get a keyword object and display text.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;
import com.obleren.epocket.features.search.model.SearchKeyword;

/**
 * A search in the search_history table of EpocketUser.
 */
public class SearchHistoryBean {

    /**
     * Only the 0 value of each flag is named here, for a search not yet uploaded and not deleted.
     */
    public static final int Upload_State_Waitting = 0;
    public static final int Delete_State_Hidden = 0;


    private int id;
    private int userId;
    private String searchKey;
    private int productId;
    private String createTime;
    private int isDelete;
    private int isUpload;

    /**
     * All seven columns must be in the query; getColumnIndexOrThrow throws on any missing one.
     */
    public void initData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        userId = cursor.getInt(cursor.getColumnIndexOrThrow("userId"));
        searchKey = cursor.getString(cursor.getColumnIndexOrThrow("searchKey"));
        productId = cursor.getInt(cursor.getColumnIndexOrThrow("productId"));
        createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
        isDelete = cursor.getInt(cursor.getColumnIndexOrThrow("isDelete"));
        isUpload = cursor.getInt(cursor.getColumnIndexOrThrow("isUpload"));
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Both derived getters pass searchKey on every call rather than keeping a result, so they
     * always follow the latest setSearchKey.
     */
    public SearchKeyword getSearchKeyword() {
        return SearchKeyword.getSearchKeyword(searchKey);
    }

    public String getSearchHistoryText() {
        return SearchKeyword.getSearchKeywordText(searchKey);
    }
}
