/*
 * Stand-in for the user centre's avatar screen, a sign-in service screen that is not rebuilt
 * here: it only says which screen was asked for.
 */
package com.drarorel.usercenter.activities;

import android.content.Context;

public class UpdateAvatarActivity extends UserCenterActivity {

    public static void go(Context context) {
        go(context, UpdateAvatarActivity.class, "avatar");
    }
}
