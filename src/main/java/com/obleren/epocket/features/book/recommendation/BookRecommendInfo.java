/*
 * Holds a current Category, a list of recommended categories, and three BookDetailInfo lists named
 * hot, more and new. With getters only, each field is null unless filled.
 */
package com.obleren.epocket.features.book.recommendation;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.features.homepage.feed.block.data.Category;

import java.io.Serializable;
import java.util.List;

public class BookRecommendInfo implements Serializable {

    private Category currentCategory;
    private List<Category> recommendCategories;
    private List<BookDetailInfo> hotBooks;
    private List<BookDetailInfo> moreBooks;
    private List<BookDetailInfo> newBooks;

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public List<Category> getRecommendCategories() {
        return recommendCategories;
    }

    public List<BookDetailInfo> getHotBooks() {
        return hotBooks;
    }

    public List<BookDetailInfo> getMoreBooks() {
        return moreBooks;
    }

    public List<BookDetailInfo> getNewBooks() {
        return newBooks;
    }


}
