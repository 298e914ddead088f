/*
 * A stand-in for lidroid xUtils' BitmapDisplayConfig: the display settings handed to a load
 * callback; this replacement carries none.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
