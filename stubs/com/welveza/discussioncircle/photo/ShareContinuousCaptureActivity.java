/*
 * Stand-in for the circle library's continuous camera capture (a device, not rebuilt here):
 * there is no camera, so it takes no picture and returns "canceled" at once, with no "picpaths".
 */
package com.welveza.discussioncircle.photo;

import android.app.Activity;
import android.os.Bundle;

public class ShareContinuousCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
