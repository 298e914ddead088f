/*
 * A static exception-logging entry point whose body ignores both of its arguments.
 */
package com.Dordara;

import android.content.Context;

public class LogUtil {

	/**
	 * 异常日志记录，当前不做任何处理
	 */
	public static void writeExceptionLog(Context context, Throwable ex) {
	}
}
