/*
 * Holds the VIP expiration as an unparsed string, null unless filled.
 */
package com.obleren.epocket.features.book.buy.vip;

import java.io.Serializable;

public class VIPOrderVerifyResult implements Serializable {

    private String expiration;

    public String getExpiration() {
        return expiration;
    }


}
