/*
 * Routes a push message to its destination through PushNavigation, then closes this bridge
 * activity.
 */
package com.welveza.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welveza.push.model.PushMessage;
import com.obleren.epocket.app.ExtraWorkInitHelper;
import com.obleren.epocket.route.PushNavigation;

public class PushMessagesBridgeActivity extends XSLPushBridgeActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void doNavigation(PushMessage message) {
        // When checkInit fails, navigation is posted 500 ms later on a new Handler; finish() still
        // runs at once in both branches.
        if (!new ExtraWorkInitHelper(this).setNotGoNext(true).checkInit()) {
            new Handler().postDelayed(() -> new PushNavigation(this).doNavigation(message), 500L);
        } else {
            new PushNavigation(this).doNavigation(message);
        }
        finish();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so later getIntent calls return it.
        this.setIntent(intent);
    }
}
