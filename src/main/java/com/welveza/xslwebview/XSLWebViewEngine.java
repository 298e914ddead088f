/*
 * Builds a WebView container and wires the page to native code. The constructor turns on
 * JavaScript and DOM storage, adds the Bridge object, and routes WebView and WebChrome events to a
 * DefaultWebViewClient, which hands non-web links back to overrideUrl. Page calls to exec run on
 * the UI thread and go to the first enabled plug-in whose name matches, while native code calls
 * into the page through callJsMethod. Each engine stays in a static list from construction until
 * destroy, so notifyUserStatusChanged can reach every open page.
 */
package com.welveza.xslwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welveza.xslwebview.clients.DefaultWebViewClient;
import com.welveza.xslwebview.plugins.UrlOverridePlugin;
import com.welveza.xslwebview.view.XSLWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The web container: an XSLWebView whose page reaches the enabled plug-ins through the
 * JavaScript object "XSLBridge" (exec(service, action, args), run on the main thread), and whose
 * links that aren't web addresses go to the URL-override plug-ins.
 */
public class XSLWebViewEngine implements XSLWebViewInterface {
    public static final String BRIDGE_NAME = "XSLBridge";
    /**
     * Engines are added in the constructor and removed in destroy; an engine that is never
     * destroyed stays here along with its activity.
     */
    private static final List<XSLWebViewEngine> LIVE = new ArrayList<>();

    private final Activity activity;
    private final XSLWebView xslWebView;
    private final DefaultWebViewClient client;
    private final List<XSLWebViewPlugin> plugins = new ArrayList<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private XSLWebViewEngine(Activity activity, DefaultWebViewClient client) {
        this.activity = activity;
        this.client = client;
        this.xslWebView = new XSLWebView(activity);
        // Done before any page loads, so the client can send non-web links to this engine's
        // overrideUrl.
        client.setEngine(this);
        WebView webView = xslWebView.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the WebView load the URL itself; true means the client handled it.
                return XSLWebViewEngine.this.client.onOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the previous page's title until onReceivedTitle reports the new one.
                xslWebView.setTitle("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                XSLWebViewEngine.this.client.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                xslWebView.setTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                XSLWebViewEngine.this.client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                XSLWebViewEngine.this.client.onHideCustomView();
            }
        });
        // The container's own back control acts like the device back key.
        xslWebView.setOnBackListener(v -> activity.onBackPressed());
        LIVE.add(this);
    }

    public static XSLWebViewInterface create(Activity activity, DefaultWebViewClient client) {
        return new XSLWebViewEngine(activity, client);
    }

    /**
     * Tells every open page that the user signed in or out.
     */
    public static void notifyUserStatusChanged(Context context, boolean isLogin) {
        // Walks a copy, so the list may change during the calls without breaking the loop.
        for (XSLWebViewEngine engine : new ArrayList<>(LIVE)) {
            engine.callJsMethod("onUserStatusChanged", String.valueOf(isLogin));
        }
    }

    @Override
    public View getXSLWebView() {
        return xslWebView;
    }

    @Override
    public WebView getWebView() {
        return xslWebView.getWebView();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return getWebView().canGoBack();
    }

    @Override
    public void goBack() {
        getWebView().goBack();
    }

    @Override
    public void destroy() {
        LIVE.remove(this);
        plugins.clear();
        getWebView().destroy();
    }

    @Override
    public void appendFeatureList(String features) {
        String agent = getWebView().getSettings().getUserAgentString();
        // Each call adds one token: "Mozilla/5.0" with features "a,b" becomes "Mozilla/5.0
        // XSLFeatures/a,b", and a second call adds another token.
        getWebView().getSettings().setUserAgentString((agent == null ? "" : agent + " ") + "XSLFeatures/" + features);
    }

    @Override
    public void enablePlugins(List<XSLWebViewPlugin> list) {
        // Appends without removing duplicates; exec uses the first plug-in with a matching name.
        plugins.addAll(list);
    }

    @Override
    public void callJsMethod(String name, String argument) {
        // JSONObject.quote makes a quoted, escaped JavaScript string, so ("onVisibilityChanged",
        // "true") runs onVisibilityChanged("true") with a string rather than a boolean; null
        // becomes "".
        xslWebView.callJSMethod(name + "(" + JSONObject.quote(argument == null ? "" : argument) + ")");
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {
        callJsMethod("onVisibilityChanged", String.valueOf(visible));
    }

    /**
     * Hands a link that isn't a web address to the URL-override plug-ins.
     */
    public void overrideUrl(String url) {
        // Every URL-override plug-in gets the link, not only the first.
        for (XSLWebViewPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof UrlOverridePlugin) {
                ((UrlOverridePlugin) plugin).overrideUrl(url);
            }
        }
    }

    /**
     * Runs a page's call on the plug-in named by service; false when none has that name.
     */
    public boolean exec(String service, String action, String args) {
        for (XSLWebViewPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin.getPluginName().equals(service)) {
                plugin.exec(service, action, args);
                return true;
            }
        }
        return false;
    }

    private class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String args) {
            // Methods of a JavaScript interface run on a WebView thread rather than the UI thread,
            // so the call is moved there; the page gets no return value.
            activity.runOnUiThread(() -> XSLWebViewEngine.this.exec(service, action, args));
        }
    }
}
