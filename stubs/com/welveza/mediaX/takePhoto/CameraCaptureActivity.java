/*
 * Stand-in for the camera (a device, not rebuilt here): there is no
 * camera, so it takes no picture and returns "canceled" at once.
 */
package com.welveza.mediaX.takePhoto;

import android.app.Activity;
import android.os.Bundle;

public class CameraCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
