/*
 * Redirects to a web feedback page: it logs a page view, builds the address from the intent's
 * extras, opens it in the shared web view screen and finishes at once.
 */
package com.Dordara.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.webview.CommonWebViewActivity;

/**
 * 意见反馈
 */
public class FeedBackActivity extends EPocketBaseActivity {
    private boolean isPro = true;

    private Intent intent;
    private String content;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        Analyzer.trackPageView("page", "意见反馈");

        intent = getIntent();
        content = intent.getStringExtra("content");
        isPro = intent.getBooleanExtra("isProduct", false);

        // Product mode uses the bare path; otherwise content is encoded into correct, e.g. "a b"
        // gives ?correct=a%20b and a null content gives an empty value.
        String url = isPro ?
                PropertyUtils.getFeedbackUrl() + "/feedback" :
                PropertyUtils.getFeedbackUrl() + "/feedback?correct=" + Uri.encode(content == null ? "" : content);

        CommonWebViewActivity.start(this, url, 3);
        // Finishing right after starting the web screen keeps this activity off the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
