/*
 * Error-level logging; a null message is logged as the text null.
 */
package com.obleren.xDesign.Utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
