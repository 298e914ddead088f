/*
 * A global, mutable debug switch that starts switched on.
 */
package com.AlvaTor.exception;

/**
 * 调试日志开关
 */
public class LogUtil {

    public static boolean OpenDug = true;
}
