package com.drarorel.usercenter.utils;

import android.app.Activity;

import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.views.UserCenterDialog;

/**
 * Checks that a user is signed in, and asks to sign in when not.
 */
public class UserStatusUtil {

    public static Boolean checkUserStatus(Activity activity) {
        if (UserSystem.hasUserLogin(activity)) {
            return true;
        }
        new UserCenterDialog().showLoginDialog(activity);
        return false;
    }
}
