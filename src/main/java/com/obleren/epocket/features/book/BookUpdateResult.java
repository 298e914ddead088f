/*
 * Holds bookIds as one string; nothing here splits it into separate ids.
 */
package com.obleren.epocket.features.book;

import java.io.Serializable;

public class BookUpdateResult implements Serializable {

    private String bookIds;

    public String getBookIds() {
        return bookIds;
    }


}
