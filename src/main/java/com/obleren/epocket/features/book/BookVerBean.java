/*
 * Pairs a book id with a version string. Both have setters, so the object can be built in code as
 * well as read.
 */
package com.obleren.epocket.features.book;

import java.io.Serializable;

public class BookVerBean implements Serializable {

    private String bookId;
    private String version;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
