package com.obleren.epocket.utils;

import android.app.Activity;
import android.view.View;

/**
 * Full screen for the current screen: hides or shows the status and navigation bars.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void isHiddenBar(boolean hidden) {
        Activity activity = XslActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(hidden
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
