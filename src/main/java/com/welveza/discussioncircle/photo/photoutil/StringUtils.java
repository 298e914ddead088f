package com.welveza.discussioncircle.photo.photoutil;

/**
 * String checks of the circle, and the storage folder of an image address.
 */
public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * The path of an image address up to its file name, without the host: for
     * "http://host/a/b/c.jpg" it is "a/b/".
     */
    public static String getKeyRootFromImageUrl(String url) {
        if (isBlank(url)) {
            return "";
        }
        int start = url.indexOf("://");
        start = url.indexOf('/', start < 0 ? 0 : start + 3);
        int end = url.lastIndexOf('/');
        return start < 0 || end <= start ? "" : url.substring(start + 1, end + 1);
    }
}
