package com.welveza.xslwebview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

/**
 * One web container: its view, its WebView, its plug-ins and calls into the page.
 */
public interface XSLWebViewInterface {

    View getXSLWebView();

    WebView getWebView();

    Activity getActivity();

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void destroy();

    void appendFeatureList(String features);

    void enablePlugins(List<XSLWebViewPlugin> plugins);

    void callJsMethod(String name, String argument);

    void notifyVisibilityChanged(boolean visible);
}
