/*
 * Writes cookies for the circle's address from PropertyUtils into the shared WebView cookie store,
 * then flushes them so they are kept.
 */
package com.welveza.discussioncircle.helper;

import android.content.Context;
import android.webkit.CookieManager;

import com.obleren.base.utils.PropertyUtils;

/**
 * Gives the circle's pages the user's session key and device id as cookies.
 */
public class CookieHelper {

    public static void setCookieByEPocket(Context context, String sessionKey, String deviceId) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        String url = PropertyUtils.getQuanUrl();
        // A null session key still sets "sessionKey=", so a key from an earlier login is replaced
        // by an empty one.
        manager.setCookie(url, "sessionKey=" + (sessionKey == null ? "" : sessionKey));
        // The device id is written only when given; DiscussionCircleService passes null, so any
        // stored device id stays as it was.
        if (deviceId != null) {
            manager.setCookie(url, "deviceId=" + deviceId);
        }
        manager.flush();
    }
}
