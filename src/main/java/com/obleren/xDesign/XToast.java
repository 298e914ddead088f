/*
 * Thin wrappers over Toast.makeText that return the toast without showing it, so the caller must
 * call show.
 */
package com.obleren.xDesign;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen.
 */
public class XToast {

    /**
     * Uses the short duration.
     */
    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
