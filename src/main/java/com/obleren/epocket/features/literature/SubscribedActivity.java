/*
 * Screen that only shows its layout; go() opens it from any context with a plain intent and passes
 * no extras.
 */
package com.obleren.epocket.features.literature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.BaseEpActivity;
import com.Dordara.R;

public class SubscribedActivity extends BaseEpActivity {

    public static void go(Context context) {
        Intent intent = new Intent(context, SubscribedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed);
    }
}
