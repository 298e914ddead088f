package com.welveza.push;

import android.app.Activity;
import android.os.Bundle;

import com.welveza.push.model.PushMessage;

/**
 * Opened when a push message is tapped: hands the message in the extra "content" to
 * doNavigation.
 */
public abstract class XSLPushBridgeActivity extends Activity {
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessage message = new PushMessage();
        message.setContent(getIntent().getStringExtra(EXTRA_CONTENT));
        doNavigation(message);
    }

    public abstract void doNavigation(PushMessage message);
}
