/*
 * Holds the description and button label that VipBannerContract.View.showTips receives for the VIP
 * tip bar.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import java.io.Serializable;

public class VIPTips implements Serializable {

    private String desc;
    private String buttonText;

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }


}
