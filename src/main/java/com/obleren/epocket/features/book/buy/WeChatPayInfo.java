/*
 * Holds the six string fields used to start a WeChat payment, each getter-only. The same type is
 * nested inside VIPOrderInfoWeChatPay and BookOrderInfoBean.
 */
package com.obleren.epocket.features.book.buy;

import java.io.Serializable;

public class WeChatPayInfo implements Serializable {

    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }


}
