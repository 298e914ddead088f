package com.welveza.discussioncircle;

/**
 * When the circle was started and first shown in this launch (milliseconds, 0 for not yet).
 */
public class CircleHandlerActions {
    public static long CIRCLE_START_TIMESTAMP = 0;
    public static long CIRCLE_SHOW_TIMESTAMP = 0;
}
