/*
 * Holds the books as BookIntroduceBean entries; the field starts null until filled.
 */
package com.obleren.epocket.features.favourate.model;

import com.obleren.epocket.features.book.BookIntroduceBean;

import java.util.List;

/**
 * The user's collected books.
 */
public class BookFavListBean {
    private List<BookIntroduceBean> books;

    public List<BookIntroduceBean> getBooks() {
        return books;
    }
}
