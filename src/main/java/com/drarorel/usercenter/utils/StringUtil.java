/*
 * Null-tolerant string checks.
 */
package com.drarorel.usercenter.utils;

/**
 * String checks of the user centre.
 */
public class StringUtil {
    public static final String EMPTY_STRING = "";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Unlike isEmpty, a string of only spaces counts as blank, so " " gives false here.
     */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
