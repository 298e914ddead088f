/*
 * Serializable holder for a single list of BookIntroduceBean. With no setter, the list stays null
 * unless it is filled from outside.
 */
package com.obleren.epocket.features.book;

import java.io.Serializable;
import java.util.List;

public class BookIntroduceListBean implements Serializable {

    private List<BookIntroduceBean> books;

    public List<BookIntroduceBean> getBooks() {
        return books;
    }


}
