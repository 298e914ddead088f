/*
 * Describes the VIP offer: a status code, a notice text, an image URL, and a list of priced plans,
 * each held in the nested VipPriceInfo.
 */
package com.obleren.epocket.features.book.buy.vip;

import java.io.Serializable;
import java.util.List;

public class VIPInfo implements Serializable {

    // 0: 未开通
    private int vipStatus;
    private String notice;
    private String imageUrl;
    /**
     * Null until filled, so code that reads the plans must check for that.
     */
    private List<VipPriceInfo> priceList;

    public int getVipStatus() {
        return vipStatus;
    }

    public String getNotice() {
        return notice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<VipPriceInfo> getPriceList() {
        return priceList;
    }

    /**
     * One plan with an id and a period label. Its list price and sale price are kept as strings,
     * so they are shown as received and never computed here.
     */
    public static class VipPriceInfo implements Serializable {

        private int id;
        private String period;
        private String price;
        private String salePrice;
        private String saleDesc;

        public int getId() {
            return id;
        }

        public String getPeriod() {
            return period;
        }

        public String getPrice() {
            return price;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getSaleDesc() {
            return saleDesc;
        }
    }
}
