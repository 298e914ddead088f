/*
 * Holds the reply to a book order: a direct-download flag, an int order id, and the payment data
 * both as a string and as a WeChatPayInfo object, each null unless filled.
 */
package com.obleren.epocket.features.book.category;

import com.obleren.epocket.features.book.buy.WeChatPayInfo;

import java.io.Serializable;

public class BookOrderInfoBean implements Serializable {

    private boolean directDownload;
    private int orderId;
    private String orderInfo;
    private WeChatPayInfo weChatPayInfo;

    public boolean isDirectDownload() {
        return directDownload;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public WeChatPayInfo getWeChatPayInfo() {
        return weChatPayInfo;
    }


}
