package com.welveza.mediaX.tools;

/**
 * String checks of the picker.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
