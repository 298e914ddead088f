package com.welveza.discussioncircle.helper;

/**
 * Tells the app's own asset addresses (file:///android_asset/...) from others.
 */
public class URLHelper {
    static final String ASSET_PREFIX = "file:///android_asset/";

    public static boolean isNotAssetURL(String url) {
        return url == null || !url.startsWith(ASSET_PREFIX);
    }
}
