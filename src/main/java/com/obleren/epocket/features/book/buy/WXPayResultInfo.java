/*
 * Pairs the response code of each instance with an order type held in one static field. Whichever
 * static setter ran last decides what the type checks of every instance return.
 */
package com.obleren.epocket.features.book.buy;

/**
 * 微信支付结果。微信只回传 errCode，订单类型在发起支付前记下。
 */
public class WXPayResultInfo {

    private static final int ORDER_TYPE_SINGLE_BOOK = 1;
    private static final int ORDER_TYPE_VIP = 2;

    /**
     * Stays 0 until a setter runs, so both type checks return false before that.
     */
    private static int orderType;

    private final int respErrCode;

    public WXPayResultInfo(int respErrCode) {
        this.respErrCode = respErrCode;
    }

    public static void setOrderTypeForSingleBook() {
        orderType = ORDER_TYPE_SINGLE_BOOK;
    }

    public static void setOrderTypeForVIP() {
        orderType = ORDER_TYPE_VIP;
    }

    public int getRespErrCode() {
        return respErrCode;
    }

    public boolean isSingleBookOrderType() {
        return orderType == ORDER_TYPE_SINGLE_BOOK;
    }

    public boolean isVIPOrderType() {
        return orderType == ORDER_TYPE_VIP;
    }
}
