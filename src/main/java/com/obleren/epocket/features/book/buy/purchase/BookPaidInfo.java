/*
 * Wraps only the share details for a paid book; getShare returns null when they were not filled.
 */
package com.obleren.epocket.features.book.buy.purchase;

import java.io.Serializable;

public class BookPaidInfo implements Serializable {

    private BookPaidShare share;

    public BookPaidShare getShare() {
        return share;
    }


}
