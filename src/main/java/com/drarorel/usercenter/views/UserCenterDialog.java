/*
 * Shows a sign-in prompt. Its cancel button only dismisses it, and its confirm button passes the
 * activity to UserSystem.goToLoginActivity.
 */
package com.drarorel.usercenter.views;

import android.app.Activity;
import android.app.AlertDialog;

import com.drarorel.usercenter.UserSystem;

/**
 * Asks the user to sign in before going on.
 */
public class UserCenterDialog {

    public void showLoginDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("请先登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", (dialog, which) -> UserSystem.goToLoginActivity(activity))
                .show();
    }
}
