/*
 * Has the same shape as the string-based VIP order, except that orderInfo is a structured
 * WeChatPayInfo instead of a single string.
 */
package com.obleren.epocket.features.book.buy.vip;

import com.obleren.epocket.features.book.buy.WeChatPayInfo;

import java.io.Serializable;

public class VIPOrderInfoWeChatPay implements Serializable {

    private String orderId;
    private WeChatPayInfo orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public WeChatPayInfo getOrderInfo() {
        return orderInfo;
    }


}
