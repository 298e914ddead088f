/*
 * Shows a web page in a full-screen activity, with a back button, a title bar and a thin progress
 * bar under the title. onCreate binds the views first, then wires the back button, then reads a
 * WebViewOptions extra from the launching intent. That extra supplies the title and URL, and a
 * session key can be appended to the URL before loading. Both the back button and the hardware
 * back key step back through the WebView history before closing. Lifecycle calls are forwarded to
 * the WebView and to MobclickAgent, and subclasses can run JavaScript in the page through
 * callJSMethod.
 */
package com.obleren.epocket.features.discussioncircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;
import com.welveza.discussioncircle.helper.CookieHelper;
import com.obleren.epocket.features.discussioncircle.options.WebViewOptions;
import com.obleren.epocket.repository.UserRepository;

public class BaseWebViewActivity extends FragmentActivity {

    public static final String TAG = BaseWebViewActivity.class.getSimpleName();

    private ImageButton back;
    public CustomCircleWebView webView;
    public RelativeLayout titleLayout;

    public RelativeLayout rootView;
    private ProgressBar progressbar;
    /**
     * Holds this activity itself. It is set at the start of onCreate, before any helper that reads
     * it runs.
     */
    private Context context;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The order matters: initListener and configWebView both use views that initView binds, so
        // initView has to run first.
        initView();
        initListener();
        configWebView();
    }


    private void initView() {
        setContentView(R.layout.webview);
        back = findViewById(com.obleren.R.id.back);
        webView = findViewById(com.welveza.ad.R.id.default_web_view);
        titleLayout = findViewById(com.obleren.R.id.title_layout);
        addProgressbar();
    }

    /**
     * Builds a horizontal progress bar 3 dp tall and places it below title_layout in the root
     * RelativeLayout. It must run after setContentView, because it looks up webview_rootview in
     * that layout.
     */
    private void addProgressbar() {
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPxInt(this, 3));
        params.addRule(RelativeLayout.BELOW, com.obleren.R.id.title_layout);
        progressbar.setLayoutParams(params);
        rootView = findViewById(R.id.webview_rootview);
        rootView.addView(progressbar);
    }


    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                handleGoBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Takes one step back in the WebView history while there is any; when the history is empty,
     * the activity closes.
     */
    public void handleGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    /**
     * The back key never reaches the default handling here; it goes through the same
     * history-or-finish logic as the back button. Every other key gets the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        webView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        webView.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    /**
     * The activity must be started with a WebViewOptions extra stored under the class's simple
     * name, which is exactly what go() does. The title is set first. CookieHelper then runs with
     * the current session key and device id before loadUrl, so whatever it sets is in place before
     * the first request.
     */
    protected void configWebView() {
        Intent intent = getIntent();
        WebViewOptions options =
                (WebViewOptions) intent.getSerializableExtra(WebViewOptions.class.getSimpleName());

        setTitleName(options.getTitle());
        CookieHelper.setCookieByEPocket(context, UserRepository.getInstance().getSessionKey(),
                UserRepository.getInstance().getDeviceId());
        loadUrl(options);

        webView.setWebViewListener(new CustomCircleWebView.WebViewListener() {

            @Override public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            // Progress runs from 0 to 100. At 100 the bar is hidden, and the next value below 100
            // (for example when a new page starts loading) shows it again and updates its
            // position.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    progressbar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceiveTitle(WebView webView, String title) {

            }

            @Override
            public boolean onOverrideUrlLoading(WebView webView, String url) {

                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownload(String url, String mime) {

            }


        });

    }

    /**
     * When the options ask for it, the session key is appended to the URL before it is loaded.
     */
    private void loadUrl(WebViewOptions options) {
        String url = options.getUrl();
        if (options.isShouldAddSessionKey()) {
            url = getSessionKeyUrl(url);
        }
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView,url);
    }

    private void setTitleName(String title) {
        String trueTitle =
                TextUtils.isEmpty(title) ? context.getString(com.obleren.R.string.app_name) : title;
        setTextViewText(R.id.common_title_bar_text_view, trueTitle);
    }


    /**
     * Leaves the URL unchanged if it already contains "sessionKey=". Otherwise the key is joined
     * with "?" or "&". For example, with key K, "page" becomes "page?sessionKey=K" and "page?a=1"
     * becomes "page?a=1&sessionKey=K".
     */
    private static String getSessionKeyUrl(String url) {
        if (url.contains("sessionKey=")) {
            return url;
        } else {
            return url + (url.contains("?") ? "&" : "?") + "sessionKey="
                    + UserRepository.getInstance().getSessionKey();
        }
    }

    /**
     * On API 19 and later, evaluateJavascript runs the script and logs the string result. On older
     * versions the script is loaded as a "javascript:" URL instead, and no result comes back.
     */
    public void callJSMethod(String method) {
        if (Build.VERSION.SDK_INT > 18) {
            webView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "onReceiveValue value=" + value);

                }
            });
        } else {
            String url="javascript:" + method;
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView,url);
        }
    }




    /**
     * A null text is shown as an empty string. The id must name a TextView in the current layout.
     */
    protected void setTextViewText(@IdRes int id, String txt) {
        txt = null == txt ? "" : txt;
        ((TextView) findViewById(id)).setText(txt);
    }

    /**
     * The class parameter lets a subclass launch itself. The options go under the same key that
     * configWebView reads.
     */
    public static void go(Context context,
            Class<? extends BaseWebViewActivity> activtiyClass, WebViewOptions options) {
        Intent intent = new Intent(context, activtiyClass);
        intent.putExtra(WebViewOptions.class.getSimpleName(), options);
        context.startActivity(intent);
    }


}
