/*
 * Splits vouchers into an available list and an unavailable list. Each is null unless filled, so
 * callers must check before iterating.
 */
package com.obleren.epocket.features.book.buy.voucher;

import java.io.Serializable;
import java.util.List;

public class BookVoucherList implements Serializable {

    private List<BookVoucher> availableVouchers;
    private List<BookVoucher> unavailableVouchers;

    public List<BookVoucher> getAvailableVouchers() {
        return availableVouchers;
    }

    public List<BookVoucher> getUnavailableVouchers() {
        return unavailableVouchers;
    }


}
