/*
 * True when Build.MANUFACTURER equals either of two maker names, ignoring case.
 */
package com.welveza.push.util;

import android.os.Build;

/**
 * Tells the device maker's system.
 */
public class ManufacturerUtils {

    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
