/*
 * Shows a web page, such as the privacy policy or user agreement, in a WebView under a top bar
 * whose title follows the page title. Callers open it through the two start methods, which put the
 * URL and an optional type into the intent; onCreate reads them, builds the views, configures the
 * WebView and loads the URL. The type decides whether the bottom agree and disagree bar is shown.
 * Agreeing updates the stored privacy state and runs ExtraWorkInitHelper.checkInit, while
 * disagreeing only closes the page.
 */
package com.obleren.epocket.features.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.app.ExtraWorkInitHelper;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.xDesign.customview.TopBarView;

import javax.annotation.Nullable;

public class PrivacyPolicyActivity extends FragmentActivity {

    private WebView webView;
    public static final String PRIVACY_TYPE = "aboutUs";
    private TopBarView topbar;
    /**
     * This default is replaced in onCreate by the url extra.
     */
    private String url = "https://qa-websdk.example";
    private CardView cvBottom;
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private String type;

    /**
     * NEW_TASK lets callers pass a context that is not an Activity; with no type extra, the bottom
     * consent bar is shown.
     */
    public static void start(Context context,String url) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * Passing PRIVACY_TYPE as type hides the consent bar.
     */
    public static void start(Context context,String url,String type) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        // Both extras come back null when absent; a null type counts as showing the bar.
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        // initView must run first, because initWebView configures webView and its title callback
        // writes to topbar, both found there.
        initView();
        initWebView();
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);
    }

    private void initView(){
        cvBottom = findViewById(R.id.cv_bottom);
        disagreeBtn = findViewById(R.id.tv_privacy_disagree);
        agreeBtn = findViewById(R.id.tv_privacy_agree);
        webView = findViewById(R.id.webview);
        topbar = findViewById(R.id.topbar);

        // Visible unless type equals PRIVACY_TYPE exactly: start(context, url) gives null and
        // shows it, start(context, url, PRIVACY_TYPE) hides it.
        cvBottom.setVisibility(TextUtils.isEmpty(type) || !type.equals(PRIVACY_TYPE) ? View.VISIBLE:View.GONE);

        topbar.setOnTopBarClickListener(new TopBarView.TopBarClickListener() {
            @Override
            public void leftClick() {
                // The top bar's back arrow follows the same rule as the system back key.
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });

        // Disagree only closes this page; no stored preference changes.
        disagreeBtn.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        agreeBtn.setOnClickListener(v -> {
            // Copies the stored last-modified value into if-modified-since and clears the
            // show-privacy flag before checkInit; the page itself stays open.
            MySharedPreferences.setIfModifiedSince(MySharedPreferences.getLastModified());
            MySharedPreferences.setShowPrivacy(false);
            ExtraWorkInitHelper initHelper = new ExtraWorkInitHelper(this);
            initHelper.checkInit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the page only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWebView() {
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // A scale of 0 leaves the initial zoom to the WebView default.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and script-opened windows are allowed so loaded pages can run their scripts;
        // the wide viewport lets a page's viewport meta tag set its layout width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the top bar title in step with each loaded page.
                topbar.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link the page follows is loaded in this same WebView and passed to
                // JSHookAop; returning true stops the system from handing it to another app.
                String url = request.getUrl().toString();
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

}
