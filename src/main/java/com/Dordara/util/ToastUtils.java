/*
 * Shows short messages through XToast. The overloads that take a Context do nothing when it is
 * null. The others pass the application instance, so they need no caller context.
 */
package com.Dordara.util;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.xDesign.XToast;

public class ToastUtils {

    public static void showText(Context context, String text) {
        if (context == null) {
            return;
        }
        // 0 is passed as the duration here and in the CharSequence overload that takes no
        // duration. The String-only overloads call a two-argument makeText instead.
        XToast.makeText(context, text, 0).show();
    }

    public static void showToast(Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        // String.valueOf turns a null message into the text "null" rather than throwing.
        XToast.makeText(context, String.valueOf(message), 0).show();
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        XToast.makeText(context, String.valueOf(message), duration).show();
    }

    public static void showToast(Context context, @StringRes int message, int duration) {
        if (context == null) {
            return;
        }
        XToast.makeText(context, context.getString(message), duration).show();
    }

    public static void showToast(String message) {
        XToast.makeText(EPocketApplicationDelegate.getInstance(), message).show();
    }

    public static void showToast(String message, int duration) {
        XToast.makeText(EPocketApplicationDelegate.getInstance(), message, duration).show();
    }

    public static void showToast(@StringRes int messageRes) {
        XToast.makeText(EPocketApplicationDelegate.getInstance(), EPocketApplicationDelegate.getInstance().getString(messageRes)).show();
    }
}
