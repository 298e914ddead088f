/*
 * Null-safe emptiness checks: null and zero-length count as empty.
 */
package com.obleren.base.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
