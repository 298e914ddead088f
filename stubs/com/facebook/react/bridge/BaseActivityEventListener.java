/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): receives
 * the activity results of the React screen.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
