/*
 * Shortens counts for display: below 1000 as-is, 1000 to 9999 as one-decimal thousands, e.g. 1234
 * gives "1.2k".
 */
package com.obleren.epocket.utils;

import java.text.DecimalFormat;

public class NumUtils {
    public static String formatNum(int num) {
        DecimalFormat decimalFormat;
        if (num < 1000) {
            return num + "";
        } else if (num >= 1000 && num < 10000) {
            decimalFormat = new DecimalFormat("0.0");
            return decimalFormat.format(num / 1000f) + "k";
        } else {
            // From 10000 up, shows whole thousands plus "k+", e.g. 25400 gives "25k+".
            decimalFormat = new DecimalFormat("0");
            return decimalFormat.format(num / 1000f) + "k+";
        }
    }
}
