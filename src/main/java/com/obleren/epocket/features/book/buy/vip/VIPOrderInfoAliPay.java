/*
 * Holds an order id and the payment order payload as one opaque string, both getter-only.
 */
package com.obleren.epocket.features.book.buy.vip;

import java.io.Serializable;

public class VIPOrderInfoAliPay implements Serializable {

    private String orderId;
    private String orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }


}
