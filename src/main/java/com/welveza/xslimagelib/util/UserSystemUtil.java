package com.welveza.xslimagelib.util;

import android.content.Context;

import com.drarorel.usercenter.UserSystem;

/**
 * The signed-in user, as the image library asks for it.
 */
public class UserSystemUtil {

    public static boolean hasUserLogin(Context context) {
        return UserSystem.hasUserLogin(context);
    }

    public static String getCurrentUserId(Context context) {
        return String.valueOf(UserSystem.getUserId(context));
    }
}
