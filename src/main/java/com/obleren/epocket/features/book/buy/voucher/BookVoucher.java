/*
 * Describes one book voucher: an id, a reduce amount, a reach threshold, and effective and invalid
 * times kept as unparsed strings. Only id and reduce have setters.
 */
package com.obleren.epocket.features.book.buy.voucher;

import java.io.Serializable;

public class BookVoucher implements Serializable {

    private int id;
    private double reduce;
    private double reach;
    private String effectiveTime;
    private String invalidTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getReduce() {
        return reduce;
    }

    public void setReduce(double reduce) {
        this.reduce = reduce;
    }

    public double getReach() {
        return reach;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }


}
