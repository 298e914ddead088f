package com.obleren.kit.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, given a text or a string resource; a missing context shows nothing.
 */
public class ToastWrapper {

    public static void showText(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showText(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
