/*
 * Wraps android.util.Log so that each level forwards its tag and message only while the isPrintLog
 * flag is true. One switch can then silence all output routed through these methods.
 */
package com.Dordara.util;

/**
 * Log util for debug
 * 
 */
public final class Log {

	private static boolean isPrintLog = true;
	
	public static void v(String tag,String msg){
		if(isPrintLog == true)
		android.util.Log.v(tag, msg);
	}
	public static void d(String tag,String msg){
		if(isPrintLog == true)
		android.util.Log.d(tag, msg);
	}
	public static void i(String tag,String msg){
		if(isPrintLog == true)
		android.util.Log.i(tag, msg);
	}
	public static void w(String tag,String msg){
		if(isPrintLog == true)
		android.util.Log.w(tag, msg);
	}
	public static void e(String tag,String msg){
		if(isPrintLog == true)
		android.util.Log.e(tag, msg);
	}
}
