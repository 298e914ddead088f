/*
 * Getter-only result with an action string and a voucher id and price. The voucher id and price
 * are 0 when not filled.
 */
package com.obleren.epocket.features.book.buy.purchase;

import java.io.Serializable;

public class BookPayAction implements Serializable {

    private String action;
    private int voucherId;
    private double voucherPrice;

    public String getAction() {
        return action;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public double getVoucherPrice() {
        return voucherPrice;
    }


}
