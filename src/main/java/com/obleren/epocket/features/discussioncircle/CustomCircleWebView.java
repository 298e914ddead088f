/*
 * A WebView that sets itself up for the discussion circle. It enables JavaScript and DOM storage,
 * picks a cache mode from connectivity at construction, and serves bundled .js and .css assets
 * from local files. Page, download, title, progress and scroll events are all forwarded to a
 * single optional WebViewListener. Video full screen is handled by its own chrome client, which
 * swaps the custom view into the parent layout, and it needs setAct to be called before any video
 * goes full screen.
 */
package com.obleren.epocket.features.discussioncircle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welveza.discussioncircle.helper.FileHelper;
import com.welveza.discussioncircle.helper.URLHelper;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.InputStream;

public class CustomCircleWebView extends WebView {


    public static final String TAG = "CustomCircleWebView";
    private WebViewListener listener;
    private MyWebChromeClient chromeClient;
    /**
     * Activity whose orientation the video full-screen code changes; it must be set through setAct
     * before the chrome client shows or hides a custom view.
     */
    private Activity act;

    public CustomCircleWebView(Context context) {
        this(context, null);
    }

    public CustomCircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance gets the same settings and clients.
        init();
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setFocusableInTouchMode(true);
        setFocusable(true);


        // The wide viewport combined with overview mode fits the page width to the screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The network state is checked once, at construction. A view built while offline stays
        // cache-only even after the connection returns.
        if (NetworkUtils.isConnectInternet(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);// 没网，则从本地获取，即离线加载
        }
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (listener != null) {
                    listener.onDownload(url, mimeType);
                }
            }
        });

        // Each callback forwards to the listener when one is set; the listener may be null, and
        // the superclass behaviour still runs.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(listener!=null){
                    listener.onPageStarted(view,url,favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A listener that returns true handles the URL itself. Otherwise default handling decides.
                if (listener != null && listener.onOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onPageError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                // Before API 21 only this string overload is called, so it does the asset lookup
                // there. On API 21 and later the lookup is left to the request overload, so it
                // does not happen twice.
                if (Build.VERSION.SDK_INT < 21) {
                    return getWebResourceResponse(url, response);
                }

                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = super.shouldInterceptRequest(view, request);
                return getWebResourceResponse(String.valueOf(request.getUrl()), response);
            }

            // Serves a local asset only for asset URLs that open and end in .js or .css. For
            // example, an asset URL ending in style.css gets a text/css UTF-8 response from the
            // local stream.
            private WebResourceResponse getWebResourceResponse(String url, WebResourceResponse defaultResponse) {
                if (URLHelper.isNotAssetURL(url)) {
                    return defaultResponse;
                }

                InputStream input = FileHelper.openLocalAsset(url);
                if (input == null) {
                    return defaultResponse;
                }

                if (url.endsWith(".js")) {
                    return new WebResourceResponse("application/x-javascript", "UTF-8", input);
                } else if (url.endsWith(".css")) {
                    return new WebResourceResponse("text/css", "UTF-8", input);
                }
                // Any other asset type has its opened stream closed and falls back to the default
                // response.
                IOUtils.closeQuietly(input);
                return defaultResponse;
            }
        });
        chromeClient = new MyWebChromeClient();
        setWebChromeClient(chromeClient);
    }


    public void quitVideoFullScreen() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    public MyWebChromeClient getChromeClient() {
        return chromeClient;
    }

    /**
     * Tracks the single custom (full-screen video) view together with its callback.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private View myView = null;
        private CustomViewCallback myCallback = null;
        private boolean isVideoFullscreen;
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The orientation is switched to landscape before the checks, even on the path that
            // returns early.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // If a callback is already held, this call hides the current custom view and clears
            // the callback instead of showing the new view. myView and the full-screen flag are
            // left unchanged.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            ViewGroup parent = (ViewGroup) CustomCircleWebView.this.getParent();
            // Below Android M the web view is removed so that the video view takes its place.
            // onHideCustomView adds it back under the same condition.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                parent.removeView(CustomCircleWebView.this);
            }
            parent.addView(view);
            myView = view;
            myCallback = callback;
            isVideoFullscreen = true;
        }

        @Override
        public void onHideCustomView() {
            // Portrait is restored even when no custom view is showing; the flag is always cleared
            // at the end.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                // The custom view is removed from its current parent, which is the parent it was
                // added to in onShowCustomView.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    parent.addView(CustomCircleWebView.this);
                }
                myView = null;
            }
            isVideoFullscreen = false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onReceiveTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returns true while video is in full screen, so the caller treats the back press as
         * handled. It only notifies the callback and does not clear myView or the flag itself.
         */
        public boolean onBackPressed() {
            if (isVideoFullscreen) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks forwarded from the web view and chrome clients. onOverrideUrlLoading returns true
     * when the listener has handled the URL.
     */
    public interface WebViewListener {
        void onPageStarted(WebView webView, String url,Bitmap bitmap);

        void onPageFinished(WebView webView, String url);

        boolean onOverrideUrlLoading(WebView webView, String url);

        void onPageError(WebView webView, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebView webView, int progress);

        void onDownload(String url, String mime);

        void onReceiveTitle(WebView webView, String title);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
