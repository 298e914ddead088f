/*
 * Stand-in for omoshiroilib, the video capture library (camera capture, a device not rebuilt
 * here): the
 * capture settings.
 */
package com.martin.ads.omoshiroilib.debug.removeit;

public class VideoModuleConfig {
    public static boolean isBackgroundFirst;
}
