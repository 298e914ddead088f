package com.obleren.kit.utils;

/**
 * Tells a second tap that comes too soon after the last one.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
