/*
 * Stand-in for the camera (a device, not rebuilt here): the card
 * scanner. There is no camera, so it scans nothing and returns "canceled" at once.
 */
package com.welveza.mediaX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SmartCameraActivity extends Activity {

    public static void startForResult(Activity activity, int requestCode, boolean autoClose, long maxBytes) {
        activity.startActivityForResult(new Intent(activity, SmartCameraActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
