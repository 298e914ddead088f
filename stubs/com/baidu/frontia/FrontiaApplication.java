/*
 * A stand-in for Baidu Frontia (the old push and cloud service): initialisation does nothing.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    public static void initFrontiaApplication(Context context) {
    }
}
