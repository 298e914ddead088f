package com.Dordara.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exceptions caught by the app: logged with their stack trace.
 */
public class ExceptionUtil {

    private static final String TAG = "ExceptionUtil";

    public static void reportException(Throwable t) {
        if (t != null) {
            android.util.Log.e(TAG, getExceptionInfo(t));
        }
    }

    /** Reports a caught error (where, a code, a message) to Umeng's error log. */
    public static void reportError2UMeng(Class<?> where, long code, String msg, Exception e, Context context) {
        MobclickAgent.reportError(context, where.getSimpleName() + " " + code + " " + msg + "\n" + getExceptionInfo(e));
    }

    public static void printException(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
    }

    public static String getExceptionInfo(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
