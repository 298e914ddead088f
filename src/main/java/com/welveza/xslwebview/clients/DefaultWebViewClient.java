package com.welveza.xslwebview.clients;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welveza.xslwebview.XSLWebViewEngine;

/**
 * What the web container does with page events: web addresses load in place and other links go
 * to the URL-override plug-ins; a page's full-screen video covers the container until it ends or
 * back is pressed.
 */
public class DefaultWebViewClient {
    protected View xslWebView;
    protected boolean isVideoFullscreen;
    private XSLWebViewEngine engine;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public void setEngine(XSLWebViewEngine engine) {
        this.engine = engine;
    }

    public void setXslWebView(View xslWebView) {
        this.xslWebView = xslWebView;
    }

    public boolean onOverrideUrlLoading(WebView webView, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (engine != null) {
            engine.overrideUrl(url);
        }
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (!(xslWebView instanceof ViewGroup)) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) xslWebView).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isVideoFullscreen = true;
    }

    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) xslWebView).removeView(customView);
            customView = null;
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        isVideoFullscreen = false;
    }

    /**
     * True when back only closed a full-screen video.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
