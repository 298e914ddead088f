/*
 * Shows the URL passed to start in a web engine that fills the screen. Back presses go to the
 * page's history first, and the engine is torn down with the activity.
 */
package com.welveza.xslwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welveza.xslwebview.clients.DefaultWebViewClient;

/**
 * The credits mall, in a web container.
 */
public class CreditMarketWebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private XSLWebViewInterface engine;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CreditMarketWebViewActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // A context outside an activity, such as the application, can only start an activity
            // in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DefaultWebViewClient client = new DefaultWebViewClient();
        engine = XSLWebViewEngine.create(this, client);
        // The engine sets itself on the client when it is created; the client then needs the view
        // so it can lay a full-screen video over it.
        client.setXslWebView(engine.getXSLWebView());
        setContentView(engine.getXSLWebView());
        engine.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (engine.canGoBack()) {
            engine.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
