/*
 * Stand-in for omoshiroilib, the video capture library (camera capture, a device not rebuilt
 * here): there is
 * no camera, so it records nothing and returns "canceled" at once.
 */
package com.martin.ads.omoshiroilib.ui;

import android.app.Activity;
import android.os.Bundle;

public class TakeVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
