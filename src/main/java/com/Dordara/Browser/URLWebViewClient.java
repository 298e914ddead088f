/*
 * Keeps link navigation inside the WebView, and sends links ending in .mp3 or .mp4 to
 * LoadSysSoft.OpenVideo instead. A failed load is replaced with the bundled error page. After each
 * page finishes, jsString is run if it is non-empty.
 */
package com.Dordara.Browser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AlvaTor.LoadSysSoft;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 自定义WebViewClient
 */
public class URLWebViewClient extends WebViewClient {
    private Context context;
    String jsString = "";

    public URLWebViewClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match is on the exact suffix, so a link with a query string after .mp4 loads in the
        // view.
        if (url != null && (url.endsWith(".mp3") || url.endsWith(".mp4"))) {
            LoadSysSoft loadSysSoft = new LoadSysSoft();
            loadSysSoft.OpenVideo(context, url);
        } else {
            view.loadUrl(url);
            JSHookAop.loadUrl(view, url);
        }
        // Returning true tells the WebView this method handled the URL itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorHtml = "file:///android_asset/error.html";
        view.loadUrl(errorHtml);
        JSHookAop.loadUrl(view, errorHtml);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // jsString starts empty, so nothing runs until setJsString is called. The error page
        // finishing loading also triggers it.
        if (!TextUtils.isEmpty(jsString)) {
            view.loadUrl(jsString);
            JSHookAop.loadUrl(view, jsString);
        }
    }

    public void setJsString(String jsString) {
        this.jsString = jsString;
    }

}
