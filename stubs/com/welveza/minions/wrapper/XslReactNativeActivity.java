/*
 * Stand-in for the React Native screen (React Native runs only on a device, not rebuilt here): it
 * shows which component of which bundle was asked for.
 */
package com.welveza.minions.wrapper;

import android.app.Activity;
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
}
