/*
 * Pairs a categoryId with the list of BookTypeBean types for that category; the list is null
 * unless filled.
 */
package com.obleren.epocket.features.book.category;

import java.io.Serializable;
import java.util.List;

public class BookTypeListBean implements Serializable {

    private int categoryId;
    private List<BookTypeBean> categoryTypeList;

    public int getCategoryId() {
        return categoryId;
    }

    public List<BookTypeBean> getCategoryTypeList() {
        return categoryTypeList;
    }


}
