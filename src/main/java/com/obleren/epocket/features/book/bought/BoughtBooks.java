/*
 * Holds a list of book id strings, exposed only by a getter and null until filled.
 */
package com.obleren.epocket.features.book.bought;

import java.io.Serializable;
import java.util.List;

public class BoughtBooks implements Serializable {

    private List<String> bookIds;

    public List<String> getBookIds() {
        return bookIds;
    }


}
