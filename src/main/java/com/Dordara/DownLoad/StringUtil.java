package com.Dordara.DownLoad;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Drops the sessionKey parameter, so two download URLs of one item compare equal for any
     * user: "a?m=x&sessionKey=k&id=1" becomes "a?m=x&id=1".
     */
    public static String deleteSessionKeyFromUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.replaceAll("([?&])sessionKey=[^&]*&?", "$1").replaceAll("[?&]$", "");
    }

    /** Replaces every occurrence of from in source, taken literally. */
    public static String replace(String from, String to, String source) {
        if (source == null || from == null || from.length() == 0) {
            return source;
        }
        return source.replace(from, to == null ? "" : to);
    }

    /** Splits at each occurrence of the separator, taken literally. */
    public static String[] split(String source, String separator) {
        if (source == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while (separator.length() > 0 && (index = source.indexOf(separator, start)) >= 0) {
            parts.add(source.substring(start, index));
            start = index + separator.length();
        }
        parts.add(source.substring(start));
        return parts.toArray(new String[0]);
    }
}
