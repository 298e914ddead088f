/*
 * Turns a colour resource id into its colour value through the application instance, so callers
 * need no Context of their own.
 */
package com.obleren.epocket.utils;

import androidx.core.content.ContextCompat;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public final class ColorUtil {

    private ColorUtil() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(EPocketApplicationDelegate.getInstance(), colorRes);
    }
}
