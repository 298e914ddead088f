/*
 * A stand-in for Baidu cloudsdk's WeChat share entry screen: WeChat is an outside app, so
 * handleIntent() takes nothing and the screen closes at once.
 */
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    protected boolean handleIntent() {
        return false;
    }
}
