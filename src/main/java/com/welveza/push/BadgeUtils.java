/*
 * Sends an unread count to a launcher badge provider through ContentResolver.call, passing the
 * package, the launcher activity class and the number.
 */
package com.welveza.push;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the unread count on the launcher icon of EMUI launchers.
 */
public class BadgeUtils {
    private static final Uri BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    public static void setHWBadgeNum(Context context, int num) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        // The class name is empty when the app has no launch intent.
        extra.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null
                ? "" : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        extra.putInt("badgenumber", num);
        try {
            // Where no provider answers at that address the call throws, and the count is silently
            // dropped.
            context.getContentResolver().call(BADGE_URI, "change_badge", null, extra);
        } catch (Exception e) {
            // not an EMUI launcher
        }
    }
}
