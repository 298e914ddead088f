package com.welveza.discussioncircle;

import android.content.Context;

import com.welveza.discussioncircle.helper.CookieHelper;

/**
 * Readies the circle's web pages for this launch: they get the user's session key as a cookie.
 */
public class DiscussionCircleService {

    public static void start(Context context, String sessionKey) {
        CookieHelper.setCookieByEPocket(context, sessionKey, null);
    }
}
