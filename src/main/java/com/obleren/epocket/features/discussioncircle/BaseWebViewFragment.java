/*
 * Hosts a discussion-circle WebView inside an EPocketBaseFragment. onCreateContentView inflates
 * the layout, initView binds the views and hides the title and placeholder layouts, and
 * configWebView then installs the WebView listener. That listener covers several events: when a
 * load completes it hides the loading background, shows the WebView and can load one queued
 * targetUrl. It also forwards page titles to an optional listener, hands mp3, mp4 and tel: links
 * to system apps, and passes file downloads to DownloadManager. Subclasses react to loads by
 * overriding onLoadSuccess and onLoadFailed.
 */
package com.obleren.epocket.features.discussioncircle;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.welveza.discussioncircle.CircleHandlerActions;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.HttpConstants;

public class BaseWebViewFragment extends EPocketBaseFragment {

    public static final String TAG = BaseWebViewFragment.class.getSimpleName();

    /**
     * Set in onAttach. It stays null until the fragment is attached, and openAppSettings uses it
     * to start the settings screen.
     */
    private Context context;
    public CustomCircleWebView webView;
    public RelativeLayout titleLayout;
    public RelativeLayout rootView;
    public View netErrorLayout;
    /**
     * A URL to open after the current page finishes. It is loaded once and then cleared in
     * onProgressChanged.
     */
    public String targetUrl;
    public View loadingBg;
    /**
     * Static, so every instance shares it. onDestroyView resets it to the default
     * discussion-circle address.
     */
    public static String url = HttpConstants.DEFAULT_DISCUSSION_CIRCLE;
    private OnTitleChangeListener mTitleChangeListener;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Unlike in the activity, the parent is checked for null here before the WebView is removed,
     * and only then is destroy called.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        url = HttpConstants.DEFAULT_DISCUSSION_CIRCLE;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }



    public void setOnTitleChangeListener(OnTitleChangeListener titleChangeListener) {
        mTitleChangeListener = titleChangeListener;
    }

    public interface OnTitleChangeListener {
        void onChange(String title);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.webview_discussion_circle, null);

        initView(view);

        // configWebView needs the webView that initView has just bound.
        configWebView();


        return view;
    }


    /**
     * The unlogin and incomplete-info layouts are hidden unconditionally. netErrorLayout is bound
     * and exposed for subclasses, but nothing here shows it.
     */
    private void initView(View view) {
        rootView = view.findViewById(R.id.webview_rootview);
        titleLayout = view.findViewById(com.obleren.R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        webView = view.findViewById(com.welveza.ad.R.id.default_web_view);
        webView.setAct(getActivity());
        netErrorLayout = view.findViewById(R.id.net_error_layout);
        view.findViewById(R.id.un_login_layout).setVisibility(View.GONE);
        view.findViewById(R.id.un_complete_info_layout).setVisibility(View.GONE);
        loadingBg = view.findViewById(R.id.loading_bg);
    }


    public void configWebView() {

        webView.setWebViewListener(new CustomCircleWebView.WebViewListener() {

            @Override public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Each completed load reveals the WebView and calls onLoadSuccess. If targetUrl is
                // set, the loading background is shown again and that URL is loaded. Clearing
                // targetUrl afterwards means the next completed load does not queue it again.
                if (newProgress == 100) {
                    //加载完毕隐藏加载背景
                    loadingBg.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    BaseWebViewFragment.this.webView.setVisibility(View.VISIBLE);
                    onLoadSuccess();
                    if (TextUtils.isEmpty(targetUrl)) {
                        return;
                    }
                    loadingBg.setVisibility(View.VISIBLE);
                    BaseWebViewFragment.this.webView.loadUrl(targetUrl);
                    JSHookAop.loadUrl(BaseWebViewFragment.this.webView,targetUrl);
                    targetUrl = null;
                }
            }

            @Override
            public void onReceiveTitle(WebView webView, String title) {
                if (mTitleChangeListener == null) {
                    return;
                }
                mTitleChangeListener.onChange(title);
            }

            // A null URL is reported as handled and is never loaded. A URL ending in ".mp3" opens
            // as audio/mpeg and one ending in ".mp4" as video/mp4; a URL with a query after the
            // extension does not match. "tel:" opens the dialer. Returning false leaves every
            // other URL unhandled here.
            @Override
            public boolean onOverrideUrlLoading(WebView webView, String url) {
                if (null == url) {
                    return true;
                }
                //如果是音频,视频,就用系统播放器播放
                if (url.endsWith(".mp3") || url.endsWith(".mp4")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    it.setDataAndType(uri, url.endsWith(".mp3") ? "audio/mpeg" : "video/mp4");
                    startActivity(it);
                    return true;
                }
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                return false;
            }

            // The shared start timestamp is written only while it is 0, so it records the first
            // page start after it was last reset.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (CircleHandlerActions.CIRCLE_START_TIMESTAMP == 0){
                    CircleHandlerActions.CIRCLE_START_TIMESTAMP = System.currentTimeMillis();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            // Logs the description and lets subclasses react through onLoadFailed.
            @Override
            public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "页面加载失败:" + description);
                onLoadFailed();
            }

            @Override
            public void onDownload(String url, String mime) {

                download(url, mime);
            }


        });
    }

    /**
     * 处理H5的下载请求
     *
     * @param url 下载地址
     * @param mimeType  下载文件类型
     */
    private void download(final String url, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file name is the text after the last "/". For example, "files/a.apk" gives "a.apk",
        // and a URL ending in "/" gives an empty name.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        request.setTitle(fileName);
        request.setMimeType(mimeType);
        request.allowScanningByMediaScanner();
        /**
         *设置显示在通知栏上下载进度，下载完成后仍显示通知
         */
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(
                Context.DOWNLOAD_SERVICE);
        // If enqueue throws SecurityException with the notify-completed visibility, the request is
        // retried with plain VISIBLE. If the retry fails too, the outer generic catch falls back
        // to the browser. An IllegalArgumentException from either enqueue opens this app's
        // settings page instead. The toast appears only after an enqueue succeeds.
        try {
            try {
                downloadManager.enqueue(request);
            } catch (SecurityException se) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                downloadManager.enqueue(request);
            }
            ToastUtils.showToast(getActivity(), "开始下载");
        } catch (IllegalArgumentException e) {
            //打开本应用设置页
            openAppSettings(context, "com.Dordara");
        } catch (Exception e) {
            //其他异常时借助系统浏览器下载
            downloadInSystemBrowser(url);
        }
    }


    /**
     * 打开本应用设置页
     *
     * @param context
     */
    private void openAppSettings(Context context, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets this start even from a context that is not an activity. Any
        // failure is only printed.
        try {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + packageName));
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 借助系统浏览器下载
     */
    private void downloadInSystemBrowser(String url) {
        Uri yybUri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, yybUri);
        startActivity(it);
    }

    /**
     * Does nothing before a WebView is bound.
     */
    public void callJSMethod(String method) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > 18) {

            webView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "onReceiveValue value=" + value);
                }
            });
        } else {
            //19以下版本通过loadUrl调用JavaScript方法
            String url = "javascript:" + method;
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView,url);
        }
    }

    /**
     * An empty hook that runs on each page error; subclasses override it.
     */
    protected void onLoadFailed() {

    }

    /**
     * An empty hook that runs each time loading reaches 100.
     */
    protected void onLoadSuccess() {

    }




}
