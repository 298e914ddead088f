/*
 * Converts dp to whole pixels for the given context by delegating to ScreenUtils.
 */
package com.obleren.epocket.utils;

import android.content.Context;

import com.Dordara.util.ScreenUtils;

public final class UIUtils {

    private UIUtils() {
    }

    public static int convertDpToPixel(float dp, Context context) {
        return ScreenUtils.dpToPxInt(context, dp);
    }
}
