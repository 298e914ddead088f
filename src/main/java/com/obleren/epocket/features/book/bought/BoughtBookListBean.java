/*
 * Serializable wrapper around one list of BookDetailInfo. The getter name getiBuyBooks follows the
 * field name iBuyBooks letter for letter.
 */
package com.obleren.epocket.features.book.bought;

import com.Dordara.Book.POJO.BookDetailInfo;

import java.io.Serializable;
import java.util.List;

public class BoughtBookListBean implements Serializable {

    private List<BookDetailInfo> iBuyBooks;

    public List<BookDetailInfo> getiBuyBooks() {
        return iBuyBooks;
    }


}
