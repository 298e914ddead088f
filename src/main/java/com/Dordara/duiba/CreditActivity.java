/*
 * Hosts a web page in a WebView under a nav bar with back, title and share controls. The opening
 * intent supplies the url and optional nav and title colors, and the bar shows the page title
 * after each load finishes. Scripts on the page call the duiba_app object. Its share method stores
 * a link, title, text and icon, which the share button later hands to the static creditsListener.
 * Its login method asks that listener, on the UI thread, to log the user in for the current url.
 */
package com.Dordara.duiba;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;

/**
 * 积分商城网页：顶部导航栏（返回、标题、分享），页面通过 duiba_app 接口要求登录或分享
 */
public class CreditActivity extends Activity {

    /**
     * 由打开商城的一方设置，处理页面发起的分享和登录
     */
    public static CreditsListener creditsListener;

    /**
     * Both callbacks receive this activity's WebView along with the page data, and both run on the
     * UI thread.
     */
    public interface CreditsListener {
        void onShareClick(WebView webView, String link, String title, String text, String icon);

        void onLoginClick(WebView webView, String url);
    }

    protected String url;
    protected ImageView mBackView;
    protected TextView mTitle;
    protected TextView mShare;
    protected WebView mWebView;
    private FrameLayout mInfoContainer;
    /**
     * These hold what the page last passed to share; all four stay null until it does, and until
     * then the share button passes nulls.
     */
    private String shareLink;
    private String shareTitle;
    private String shareText;
    private String shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        url = getIntent().getStringExtra("url");
        View navBar = findViewById(R.id.credit_nav_bar);
        mBackView = (ImageView) findViewById(R.id.credit_back);
        mTitle = (TextView) findViewById(R.id.credit_title);
        mShare = (TextView) findViewById(R.id.credit_share);
        mWebView = (WebView) findViewById(R.id.credit_web_view);
        mInfoContainer = (FrameLayout) findViewById(R.id.credit_info_container);
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        if (!TextUtils.isEmpty(navColor)) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // on text it cannot parse, which would end onCreate here.
            navBar.setBackgroundColor(Color.parseColor(navColor));
        }
        if (!TextUtils.isEmpty(titleColor)) {
            mTitle.setTextColor(Color.parseColor(titleColor));
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditsListener != null) {
                    creditsListener.onShareClick(mWebView, shareLink, shareTitle, shareText, shareIcon);
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // The bar shows the document title, read after every finished load, so moving
                // between pages inside the WebView updates it.
                mTitle.setText(view.getTitle());
            }
        });
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                if (creditsListener != null) {
                    // The WebView calls interface methods on a thread of its own rather than the
                    // UI thread, so the callback is posted to the WebView to run where views may
                    // be touched.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                        }
                    });
                }
            }

            @JavascriptInterface
            public void share(String link, String title, String text, String icon) {
                shareLink = link;
                shareTitle = title;
                shareText = text;
                shareIcon = icon;
            }
        }, "duiba_app");
        loadUrl(url);
    }

    /**
     * A null or empty url skips loading and leaves the page blank.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 在网页下方放一块应用自己的提示区域
     */
    protected void setEpocktinfoView(View view) {
        // Any earlier view is removed first, so the container holds at most one view, stretched to
        // its width.
        mInfoContainer.removeAllViews();
        mInfoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
