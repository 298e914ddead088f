/*
 * Holds one book's BookDetailInfo together with int codes for purchase and VIP status, a collected
 * flag, a directory string, and an optional VIP sale notice in the nested VipSaleNotice.
 */
package com.obleren.epocket.features.book.details;

import com.Dordara.Book.POJO.BookDetailInfo;

import java.io.Serializable;

public class BookDetailBean implements Serializable {

    private BookDetailInfo bookVo;
    // 1: 已购买
    private int buyStatus;
    // 1: VIP 有效
    private int vipStatus;
    /**
     * A plain boolean, unlike the two int status codes above.
     */
    private boolean collectStatus;
    private String bookDir;
    private VipSaleNotice vipSaleNotice;

    public BookDetailInfo getBookVo() {
        return bookVo;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public String getBookDir() {
        return bookDir;
    }

    public VipSaleNotice getVipSaleNotice() {
        return vipSaleNotice;
    }

    /**
     * Carries two strings, promotion and desc. The outer vipSaleNotice field is null when no
     * notice was filled.
     */
    public static class VipSaleNotice implements Serializable {

        private String promotion;
        private String desc;

        public String getPromotion() {
            return promotion;
        }

        public String getDesc() {
            return desc;
        }
    }
}
