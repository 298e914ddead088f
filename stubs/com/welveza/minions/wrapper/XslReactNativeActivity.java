/*
 * Stand-in for the React Native screen (React Native runs only on a device, not rebuilt here): it
 * shows which component of which bundle was asked for, and hands the results of the screens that
 * its modules start on to them.
 */
package com.welveza.minions.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class XslReactNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("React Native component " + getIntent().getStringExtra("REACT_NATIVE_COMPONENT")
                + " of " + getIntent().getStringExtra("REACT_NATIVE_MODULE"));
        setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XslReactNativeInitializer.onActivityResult(this, requestCode, resultCode, data);
    }
}
