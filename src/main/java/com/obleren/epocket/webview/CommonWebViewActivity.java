/*
 * Hosts a web page inside an XSLWebView engine and bridges it to native features. The static start
 * helpers pack the target URL and optional extras into an Intent. onCreate builds the engine,
 * reads those extras, registers the JavaScript plugins and only then loads the URL. Plugins call
 * back into the activity for login, sharing, wallet, navigation and closing, while a local
 * broadcast subscription pushes login state changes into the page until the activity is destroyed.
 * When the activity was launched with a view count, closing it hands the incremented count back to
 * the caller through setResult.
 */
package com.obleren.epocket.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.Dordara.Browser.URLBean;
import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.drarorel.usercenter.NewUserSystem;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.utils.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.welveza.xslwebview.XSLWebViewEngine;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.welveza.xslwebview.clients.DefaultWebViewClient;
import com.welveza.xslwebview.plugins.UrlOverridePlugin;
import com.welveza.xslwebview.plugins.XSLImagePlugin;
import com.welveza.xslwebview.plugins.XSLNavigationPlugin;
import com.welveza.xslwebview.plugins.XSLRouterPlugin;
import com.welveza.xslwebview.plugins.XSLVideoPlugin;
import com.welveza.xslwebview.plugins.XSLWalletPlugin;
import com.welveza.xslwebview.plugins.share.SocialSharePlugin;
import com.welveza.xslwebview.view.XSLWebView;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.xDesign.XToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CommonWebViewActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MENU_TYPE = "THEME_RIGHT_MENU";
    public static final String EXTRA_VIEWCOUNT = "viewCount";
    /**
     * Request code that onActivityResult matches against; results arriving under any other code
     * are passed over here.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private XSLWebViewInterface xslWebViewEngine;
    /**
     * Decides what back does once the page has not consumed it: "back" walks WebView history
     * first, "close" finishes at once, and any other value makes back do nothing.
     */
    private String bottomBackButtonType = "back";
    private MyWebViewClient myWebViewClient = new MyWebViewClient();
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private CompositeSubscription broadCastSubscription;
    /**
     * -1 marks a launch without a view count, in which case beforeFinish sets no result.
     */
    private int viewCount = -1;
    /**
     * List position supplied by the caller and returned unchanged with the result; -1 when the
     * extra is absent.
     */
    private int position = -1;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void start(Context context, URLBean urlBean) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, urlBean.getAddress());
        context.startActivity(intent);
    }

    /**
     * menuType selects the title bar's right-hand theme; the other start overloads omit it, so
     * onCreate falls back to 1.
     */
    public static void start(Context context, String url, int menuType) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MENU_TYPE, menuType);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context, String), except that back=goBack is first appended to the URL by
     * getCircleFinalUrl.
     */
    public static void startCircleWebView(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, getCircleFinalUrl(url));
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, since the cast below throws ClassCastException otherwise. The
     * caller gets its result under request code 105, with the extras packed here and viewCount
     * already incremented by beforeFinish.
     */
    public static void startCircleWebView(Context context, String action, String circleGroupId, String url, int viewCount, int position) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, getCircleFinalUrl(url));
        intent.putExtra(EXTRA_VIEWCOUNT, viewCount);
        intent.putExtra("position", position);
        intent.putExtra("groupId", circleGroupId);
        intent.putExtra("action", action);
        ((Activity) context).startActivityForResult(intent, 105);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // The engine has to exist before anything else here, because the client, the content view,
        // the plugins and the URL load all go through it.
        xslWebViewEngine = XSLWebViewEngine.create(this, myWebViewClient);
        // The client keeps this view reference for its fullscreen-video handling in
        // onShowCustomView and onHideCustomView.
        myWebViewClient.setXslWebView(xslWebViewEngine.getXSLWebView());
        XSLWebView xslWebView = (XSLWebView) xslWebViewEngine.getXSLWebView();
        setContentView(xslWebViewEngine.getXSLWebView());
        int rightMenuType = getIntent().getIntExtra(EXTRA_MENU_TYPE, 1);
        viewCount = getIntent().getIntExtra(EXTRA_VIEWCOUNT, -1);
        position = getIntent().getIntExtra("position", -1);
        xslWebView.setTitleBarRightTheme(rightMenuType);
        // Plugins are enabled before loadUrl, so the page's first script calls can already reach
        // them.
        initPlugin();
        xslWebViewEngine.appendFeatureList("epocket|user|uploadV2");
        String targetUrl = getIntent().getStringExtra("url");
        xslWebViewEngine.loadUrl(targetUrl);
        // The guard keeps a single subscription even if this code runs again; onDestroy releases
        // it.
        if (broadCastSubscription == null) {
            broadCastSubscription = new CompositeSubscription();
            broadCastSubscription.add(RxLocalBroadReceiver.fromBroadcast(this, "xsl.usercenter.login.DONE", "com.Aprocotforest.ACTION_LOGIN_OUT", "com.TeldeRex.registcompletion")
                    .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                        @Override
                        public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                            // All three actions refresh the crash reporter's user id and tell the
                            // engine whether a user is now logged in. Only the login-done action
                            // also refreshes privacy data first.
                            if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                                PrivacyHttpClient.updatePrivacyData();
                            }
                            CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                            XSLWebViewEngine.notifyUserStatusChanged(CommonWebViewActivity.this, UserSystem.hasUserLogin(CommonWebViewActivity.this));
                        }
                    }));
        }
    }

    private void initPlugin() {
        XSLWebViewPlugin urlOverridePlugin = new UrlOverridePlugin(xslWebViewEngine) {
            @Override
            public void overrideUrl(String url) {
                // Only a URL whose host equals goLoginPage, ignoring case, triggers anything;
                // every other overridden URL is ignored here.
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if ("goLoginPage".equalsIgnoreCase(host)) {
                    UserSystem.goToLoginActivity(CommonWebViewActivity.this);
                }
            }
        };
        SocialSharePlugin socialSharePlugin = new SocialSharePlugin(xslWebViewEngine) {
            @Override
            public void doShare(String title, String text, String webpageUrl, String imageUrl, String descrpition, String articleId, List<String> platArray, ShareResult shareResult) {
                Log.e("____share", "分享参数： title:" + title + ", content: " + text + ", url: " + webpageUrl + ", picUrl: " + imageUrl);
                // Blank share text is replaced by the default description string. Success is
                // reported to the page as soon as shareApp returns, without waiting for the share
                // outcome.
                new SocialShareUtil(CommonWebViewActivity.this).shareApp(title, StringUtils.isBlank(text) ? CommonWebViewActivity.this.getString(R.string.default_share_description) : text, webpageUrl, imageUrl, descrpition, articleId, platArray);
                if (shareResult != null) {
                    shareResult.onSuccess();
                }
            }

            @Override
            public void shareToPlatform(String title, String text, String webpageUrl, String imageUrl, String descrpition, String articleId, String plat, String image, ShareResult shareResult) {
                Log.e("____share", "分享参数： title:" + title + ", content: " + text + ", url: " + webpageUrl + ", picUrl: " + imageUrl + ", imagePath: " + image + ", plat: " + plat);
                // The page is told of success as soon as shareToPlat returns.
                shareToPlat(title, text, webpageUrl, imageUrl, descrpition, articleId, plat, image);
                if (shareResult != null) {
                    shareResult.onSuccess();
                }
            }
        };
        XSLImagePlugin xslImagePlugin = new XSLImagePlugin(xslWebViewEngine);
        XSLVideoPlugin xslVideoPlugin = new XSLVideoPlugin(xslWebViewEngine);
        XSLWalletPlugin xslWalletPlugin = new XSLWalletPlugin(xslWebViewEngine) {
            @Override
            public void pushXslcoinDetailPage() {
                NewUserSystem.goToXslcoinDetail(CommonWebViewActivity.this);
            }
        };
        XSLNavigationPlugin xslNavigationPlugin = new XSLNavigationPlugin(xslWebViewEngine) {
            @Override
            public void closeCurrentWebView() {
                // Routed through beforeFinish, so a launch that carried a view count still returns
                // its result when the page closes itself.
                beforeFinish();
            }

            @Override
            public void openNewWebView(String title, String url) {
                JSONObject json;
                try {
                    json = new JSONObject(url);
                    String openUrl = json.optString("url");
                    CommonWebViewActivity.start(CommonWebViewActivity.this, openUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        XSLBusinessPlugin xslBusinessPlugin = new XSLBusinessPlugin(xslWebViewEngine);
        XSLRouterPlugin xslRouterPlugin = new XSLRouterPlugin(xslWebViewEngine);
        List<XSLWebViewPlugin> plugins = new ArrayList<>();
        plugins.add(urlOverridePlugin);
        plugins.add(socialSharePlugin);
        plugins.add(xslNavigationPlugin);
        plugins.add(xslImagePlugin);
        plugins.add(xslVideoPlugin);
        plugins.add(xslBusinessPlugin);
        plugins.add(xslWalletPlugin);
        plugins.add(xslRouterPlugin);

        xslWebViewEngine.enablePlugins(plugins);
    }

    /**
     * Example: launched with viewCount 5, closing returns RESULT_OK with viewCount 6 plus the
     * original position, groupId and action. With viewCount -1 no result is set, so the caller
     * receives the default RESULT_CANCELED.
     */
    private void beforeFinish() {
        if (viewCount != -1) {
            viewCount++;
            String circleGroupId = getIntent().getStringExtra("groupId");
            String action = getIntent().getStringExtra("action");
            Intent data = new Intent();
            data.putExtra(EXTRA_VIEWCOUNT, viewCount);
            data.putExtra("position", position);
            data.putExtra("groupId", circleGroupId);
            data.putExtra("action", action);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    private void shareToPlat(String title, String text, String webpageUrl, String imageUrl, String descrpition, String articleId, String plat, String image) {
        XToast.makeText(this, "待适配").show();
    }

    @Override
    public void onBackPressed() {
        // A true return means the client consumed the key, so history navigation and closing are
        // skipped.
        if (myWebViewClient.onBackPressed()) {
            return;
        }
        if ("back".equals(bottomBackButtonType)) {
            // Walks back through page history until there is none left, then closes the same way
            // as the close setting does.
            if (xslWebViewEngine.canGoBack()) {
                xslWebViewEngine.goBack();
            } else {
                beforeFinish();
            }
        } else if ("close".equals(bottomBackButtonType)) {
            beforeFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is delivered if no chooser callback is pending.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled or empty result becomes null, which the single-URI callback receives as
            // no file chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes priority, and onActivityResultAboveL builds its own result
            // from data.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Once past the guard, the pending callback always receives a value (null on cancel or with no
     * data) and is then cleared, so a later result cannot reach it a second time.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections arrive as ClipData, one URI per item. A non-null data string
                // then replaces that list with a single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; the null check covers an engine that has no
        // WebView.
        if (xslWebViewEngine.getWebView() != null) xslWebViewEngine.getWebView().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (xslWebViewEngine.getWebView() != null) xslWebViewEngine.getWebView().onResume();
    }

    @Override
    protected void onDestroy() {
        // The engine is destroyed and the subscription released before super.onDestroy, so no
        // later broadcast calls into the destroyed engine.
        xslWebViewEngine.destroy();
        if (broadCastSubscription != null) broadCastSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Client shared with the engine. It opens in-app scheme links outside the WebView and switches
     * the window into and out of landscape fullscreen for web video.
     */
    class MyWebViewClient extends DefaultWebViewClient {
        @Override
        public boolean onOverrideUrlLoading(WebView webView, String url) {
            // Any URL containing this scheme is handed to the system as an ACTION_VIEW intent, and
            // returning true stops the WebView from loading it. startActivity throws
            // ActivityNotFoundException if no app handles the URI.
            if (url.contains("welveza-epocket-inner://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            return super.onOverrideUrlLoading(webView, url);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            // The isVideoFullscreen check stops a second show call from reapplying the flags and
            // orientation.
            if (xslWebView != null && !isVideoFullscreen) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                super.onShowCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: clears both window flags and forces portrait, but only
            // while fullscreen is active.
            if (xslWebView != null && isVideoFullscreen) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        }
    }


    public static String getCircleFinalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return StringUtil.EMPTY_STRING;
        }
        Uri circleUri = Uri.parse(url);
        // isHierarchical is tested first because getQueryParameter throws
        // UnsupportedOperationException on opaque URIs such as mailto: links.
        if (circleUri.isHierarchical() && circleUri.getQueryParameter("back") != null) {
            return url;
        }
        StringBuilder targetUrl = new StringBuilder(url);
        if (url.contains("?")) {
            targetUrl.append("&");
        } else {
            targetUrl.append("?");
        }
        targetUrl.append("back");
        targetUrl.append("=");
        targetUrl.append("goBack");
        return targetUrl.toString();
    }
}
