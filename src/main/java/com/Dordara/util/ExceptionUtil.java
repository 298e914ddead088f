package com.Dordara.util;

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
