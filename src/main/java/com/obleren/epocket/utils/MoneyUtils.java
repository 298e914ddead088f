/*
 * Turns price strings into display labels. A book price becomes a free label, a limited-time-free
 * label or a yuan-prefixed price, and a pair of prices becomes a discount counted in tenths.
 */
package com.obleren.epocket.utils;

import com.obleren.epocket.repository.EPocketConfigRepository;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class MoneyUtils {

    /**
     * The checks run in this order, so a zero price wins over both the flag and the config state.
     * A paid price keeps the string as given, so "9.90" shows as "￥9.90".
     */
    public static String getBookMoneyFormat(String price, int FreeTimeLimit) {
        double currentPrice = Double.parseDouble(price);
        if (currentPrice == 0) {
            return "免费";
        }

        if (FreeTimeLimit == 1 && currentPrice != 0) {
            return "限时免费";
        }

        // Any config state other than NOT_AVAILABLE labels every paid book as limited-time free.
        if (EPocketConfigRepository.getInstance().getShareGetFreeBookState() !=
                EPocketConfigRepository.ShareGetFreeBookState.NOT_AVAILABLE) {
            return "限时免费";
        }

        if (currentPrice > 0) {
            try {
                return "￥" + price;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "￥" + price;
    }

    public static String getDiscount(String nowPrice, String originalPrice) {
        BigDecimal nowPriceValue = new BigDecimal(nowPrice);
        BigDecimal originalPriceValue = new BigDecimal(originalPrice);
        if (originalPriceValue.doubleValue() == 0) {
            return "0折";
        }
        // For example, 6.8 over 10 gives 0.68, which times ten shows as "6.8折". 1 over 3 rounds to
        // 0.33, then shows as "3.3折".
        BigDecimal discountResult = nowPriceValue.divide(originalPriceValue, 2, BigDecimal.ROUND_HALF_UP);
        double resultPrice = discountResult.doubleValue() * 10;
        NumberFormat instance = NumberFormat.getNumberInstance();
        instance.setMaximumFractionDigits(2);
        return instance.format(resultPrice) + "折";
    }

}
