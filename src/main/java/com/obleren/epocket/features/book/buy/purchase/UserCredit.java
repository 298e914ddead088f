/*
 * Holds a single int credit count, which is 0 unless filled.
 */
package com.obleren.epocket.features.book.buy.purchase;

import java.io.Serializable;

public class UserCredit implements Serializable {

    private int credits;

    public int getCredits() {
        return credits;
    }


}
