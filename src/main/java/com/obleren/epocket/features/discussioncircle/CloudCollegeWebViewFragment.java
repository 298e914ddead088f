/*
 * Hosts the discussion-circle page in a web view built by XSLWebViewEngine, and bridges the page's
 * JavaScript plugins to native login, share, tab-bar and wallet screens. The view is created in
 * onCreateContentView and the URL is loaded in onViewCreated after the plugins are enabled, so
 * plugins are in place before the first load. Login, logout, registration and VIP-payment
 * broadcasts are turned into calls back into the page. Route pushes from outside the fragment are
 * queued until the first onPageFinished. The hosting activity forwards back-key presses to
 * onKeyDown.
 */
package com.obleren.epocket.features.discussioncircle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.Log;
import com.Dordara.util.ToastUtils;
import com.drarorel.usercenter.NewUserSystem;
import com.drarorel.usercenter.UserSystem;
import com.google.gson.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.xslwebview.XSLWebViewEngine;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.welveza.xslwebview.clients.DefaultWebViewClient;
import com.welveza.xslwebview.plugins.UrlOverridePlugin;
import com.welveza.xslwebview.plugins.XSLImagePlugin;
import com.welveza.xslwebview.plugins.XSLNavigationPlugin;
import com.welveza.xslwebview.plugins.XSLTabPlugin;
import com.welveza.xslwebview.plugins.XSLVideoPlugin;
import com.welveza.xslwebview.plugins.XSLWalletPlugin;
import com.welveza.xslwebview.plugins.share.SocialSharePlugin;
import com.welveza.xslwebview.view.XSLWebView;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.xDesign.XToast;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CloudCollegeWebViewFragment extends EPocketBaseFragment {
    /**
     * Log tag used by the route-push messages.
     */
    private static String TAG=CloudCollegeWebViewFragment.class.getSimpleName();
    private XSLWebViewInterface xslWebViewEngine;
    /**
     * Starts as the configured circle URL; onCreate replaces it with the "URL" argument whenever
     * arguments are present.
     */
    private String URL=PropertyUtils.getQuanUrl();
    private Activity activity;
    private MyWebViewClient myWebViewClient;
    /**
     * Becomes true at the first onPageFinished and is never reset, so only the first finished load
     * drains the queued tasks.
     */
    private boolean isPageFinish = false;
    /**
     * Route pushes that arrived before the page first finished loading; each is run once, in
     * arrival order, and the list is then cleared.
     */
    private List<Runnable> runnableList=new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Always stores the given URL under "URL", which onCreate reads back in place of the default
     * address.
     */
    public static CloudCollegeWebViewFragment newInstance(String url) {
        CloudCollegeWebViewFragment cloudCollegeWebViewFragment=new CloudCollegeWebViewFragment();
        Bundle bundle=new Bundle();
        bundle.putString("URL",url);
        cloudCollegeWebViewFragment.setArguments(bundle);
        return cloudCollegeWebViewFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the plugin callbacks, back handling and full-screen code can reach the host
        // activity.
        activity= getActivity();
        Bundle args=getArguments();
        if (args!=null){
            URL=args.getString("URL");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client is created first, so the engine can be built with it and then handed the
        // engine's web view.
        myWebViewClient = new MyWebViewClient();
        xslWebViewEngine = XSLWebViewEngine.create(activity, myWebViewClient);
        myWebViewClient.setXslWebView(xslWebViewEngine.getXSLWebView());
        XSLWebView view = (XSLWebView) xslWebViewEngine.getXSLWebView();
        // The engine's native title bar is hidden; navigation is left to the page and the host
        // tabs.
        view.setTitleBarRightTheme(1);
        view.setTitleBarHidden(true);

        // The subscription is created only when the field is still null, so the broadcasts are
        // subscribed at most once per fragment.
        if (subscriptionList == null) {
            subscriptionList = new CompositeSubscription();
            subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(getActivity(), "xsl.usercenter.login.DONE", "com.Aprocotforest.ACTION_LOGIN_OUT", "com.TeldeRex.registcompletion", "xsl.epocket.vip.PAYED", "xsl.epocket.vip.FAIL")
                            .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                                @Override
                                public void call(RxLocalBroadReceiver.IntentWithContext broadcast) {
                                    // Only a finished login refreshes privacy data, but every
                                    // listed broadcast updates the crash-report user id below.
                                    if (broadcast.getIntent().getAction().equals("xsl.usercenter.login.DONE"))
                                        PrivacyHttpClient.updatePrivacyData();
                                    // 通知 APM 更新用户 id
                                    CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                                    // A VIP payment result, whether paid or failed, asks the page
                                    // to refresh VIP status. Login, logout and registration
                                    // broadcasts instead tell the engine the current login state.
                                    if ("xsl.epocket.vip.PAYED".equals(broadcast.getIntent().getAction()) || "xsl.epocket.vip.FAIL".equals(broadcast.getIntent().getAction())) {
                                        xslWebViewEngine.callJsMethod("refreshEpocketVipStatus", "");
                                    } else {
                                        XSLWebViewEngine.notifyUserStatusChanged(getContext(), UserSystem.hasUserLogin(getContext()));
                                    }
                                }
                            })
            );
        }
        return xslWebViewEngine.getXSLWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Feature flags are appended and plugins enabled before loadUrl, so the first page already
        // sees them.
        xslWebViewEngine.appendFeatureList("epocket|user");
        initPlugin();
        xslWebViewEngine.loadUrl(URL);
    }

    public void initPlugin() {
        // Page navigation calls: new pages open in CommonWebViewActivity, while left-button and
        // close requests are ignored.
        XSLNavigationPlugin xslNavigationPlugin = new XSLNavigationPlugin(xslWebViewEngine) {
            @Override
            public void openNewWebView(String title, String url) {
                try {
                    // The url argument is a JSON object text, and its "url" field is the address
                    // to open. Malformed JSON or a missing field throws and is swallowed, so
                    // nothing opens.
                    url = new JsonParser().parse(url).getAsJsonObject().get("url").getAsString();
                    CommonWebViewActivity.start(getActivity(), url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setLeftButton(String title, String url) {
            }

            @Override
            public void closeCurrentWebView() {
            }
        };

        // Only URLs whose host is "goLoginPage", compared ignoring case, open the login screen;
        // any other URL passed here is ignored.
        UrlOverridePlugin urlOverridePlugin = new UrlOverridePlugin(xslWebViewEngine) {

            @Override
            public void overrideUrl(String url) {
                // 调起用户中心登录页面
                if ("goLoginPage".equalsIgnoreCase(Uri.parse(url).getHost())) {
                    UserSystem.goToLoginActivity(getActivity());
                }
            }
        };
        // Both share entry points report success to the page as soon as the share is started,
        // without waiting for an outcome.
        SocialSharePlugin socialSharePlugin=new SocialSharePlugin(xslWebViewEngine) {
            @Override
            public void doShare(String title, String content, String url, String picurl, String weibocontent, String circlecontent, List<String> channels, ShareResult cb) {
                android.util.Log.e("____share", "分享参数： title:" + title + ", content: " + content + ", url: " + url + ", picUrl: " + picurl);
                new SocialShareUtil(activity).shareApp(title, content, url, picurl, weibocontent, circlecontent, channels);
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void shareToPlatform(String title, String content, String url, String picurl, String weibocontent, String circlecontent, String channel, String imageUrl, ShareResult cb) {
                android.util.Log.e("____share", "分享参数： title:" + title + ", content: " + content + ", url: " + url + ", picUrl: " + picurl + ", imagePath: " + imageUrl + ", plat: " + channel);
                shareToPlat(title, content, url, picurl, weibocontent, circlecontent, channel, imageUrl);
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        };
        // Red-dot and tab-bar requests take effect only when the host is MainTabActivity; inside
        // any other activity they do nothing.
        XSLTabPlugin xslTabPlugin = new XSLTabPlugin(xslWebViewEngine) {
            @Override
            public void toggleTabRedDot(boolean visible) {
                if (activity instanceof MainTabActivity) {
                    ((MainTabActivity) activity).setCircleRedDotVisible(visible);
                }
            }

            @Override
            public void toggleTabBar(boolean visible) {
                if (activity instanceof MainTabActivity) {
                    ((MainTabActivity) activity).setTabBarVisible(visible);
                }
            }
        };

        XSLImagePlugin xslImagePlugin = new XSLImagePlugin(xslWebViewEngine);
        XSLVideoPlugin xslVideoPlugin = new XSLVideoPlugin(xslWebViewEngine);
        XSLWalletPlugin xslWalletPlugin = new XSLWalletPlugin(xslWebViewEngine) {
            @Override
            public void pushXslcoinDetailPage() {
                NewUserSystem.goToXslcoinDetail(activity);
            }
        };

        List<XSLWebViewPlugin> plugins = new ArrayList<>();
        plugins.add(xslImagePlugin);
        plugins.add(xslVideoPlugin);
        plugins.add(xslNavigationPlugin);
        plugins.add(socialSharePlugin);
        plugins.add(urlOverridePlugin);
        plugins.add(xslTabPlugin);
        plugins.add(xslWalletPlugin);

        // Image, video, navigation, share, URL-override, tab and wallet handlers are registered
        // together with the engine.
        xslWebViewEngine.enablePlugins(plugins);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This callback can run before the view, and so the engine, has been created.
        if (xslWebViewEngine != null) {
            // The page is told it is visible exactly when the fragment is not hidden.
            xslWebViewEngine.notifyVisibilityChanged(!hidden);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        xslWebViewEngine.notifyVisibilityChanged(false);
    }

    /**
     * Runs the route push at once when the web view exists and the first load has finished.
     * Otherwise the push is queued, and onPageFinished later posts it to the main handler.
     */
    public void reloadDiscussionCircleByExternal(String module) {
        XSLWebView webView = xslWebViewEngine == null ? null : (XSLWebView) xslWebViewEngine.getXSLWebView();
        if (webView != null && isPageFinish) {
            zhenliaoquanRoutePush(module);
            Log.d(TAG, "zhenliaoquanRoutePush:" + module);
        }else {
            // 页面加载完成前先缓存，待 onPageFinished 时执行
            Runnable waitingTask=() ->handler.post(()->{
                zhenliaoquanRoutePush(module);
                Log.d(TAG, "zhenliaoquanRoutePush:" + module);
            });
            runnableList.add(waitingTask);
        }
    }

    public void zhenliaoquanRoutePush(String module) {
        // Backslashes are doubled before quotes are escaped, otherwise the backslashes added for
        // the quotes would be doubled as well. For a'b the call becomes
        // zhenliaoquanRoutePush('a\'b'); a null module is sent as "null".
        String escaped = String.valueOf(module).replace("\\", "\\\\").replace("'", "\\'");
        ((XSLWebView)xslWebViewEngine.getXSLWebView()).callJSMethod("zhenliaoquanRoutePush('" + escaped + "')");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        xslWebViewEngine.destroy();
    }

    private void shareToPlat(String title, String content, String url, String picUrl, String weibocontent, String circlecontent, String channel, String imagePath) {
        XToast.makeText(activity, "待适配").show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Returns true when the back press is consumed. Inside MainTabActivity it is always consumed;
     * inside other activities the web view goes back or the activity finishes, and false is still
     * returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_BACK) {
            // If the web view client handles the back press itself, nothing else is done.
            if (myWebViewClient.onBackPressed()) {
                return true;
            }
            if (activity instanceof MainTabActivity) {
                MainTabActivity mainTabActivity = (MainTabActivity) activity;
                // When the tab frame is not showing, back first walks the page history. With no
                // history left it reloads the start URL and shows the tab bar again.
                if (!mainTabActivity.isTabFrameVisible()) {
                    if (xslWebViewEngine.canGoBack()) {
                        xslWebViewEngine.goBack();
                    }else {
                        xslWebViewEngine.loadUrl(URL);
                        mainTabActivity.setTabBarVisible(true);
                    }
                } else {
                    goBackWithMainTab();
                }
                return true;
            } else {
                if (xslWebViewEngine.canGoBack()) {
                    xslWebViewEngine.goBack();
                } else {
                    activity.finish();
                }
            }
        }
        return false;
    }

    /**
     * Time of the last press that showed the exit toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long firstTime;

    /**
     * 在tab上，两秒内再次点击返回键则退出
     */
    private void goBackWithMainTab() {
        if (getActivity() == null) return;
        long secondTime = System.currentTimeMillis();
        // For example, a press at 10000 ms shows the toast and stores 10000. A press at 11500
        // (1500 ms later) finishes the activity, while one at 12500 (2500 ms later) shows the
        // toast again.
        if (secondTime - firstTime > 2000) {
            ToastUtils.showToast(getActivity(), R.string.mainact_back_again, Toast.LENGTH_SHORT);
            firstTime = secondTime;
        } else {
            getActivity().finish();
        }
    }


    /**
     * Client passed to the engine; xslWebView and isVideoFullscreen come from
     * DefaultWebViewClient.
     */
    class MyWebViewClient extends DefaultWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Later page loads, such as history steps or reloads, do not re-run or clear the
            // queue.
            if (isPageFinish){
                return;
            }
            isPageFinish = true;
            for(Runnable runnable:runnableList){
                runnable.run();
            }
            runnableList.clear();
        }

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            // Any URL containing the in-app scheme is launched as an ACTION_VIEW intent, and the
            // web view does not load it.
            if (url.contains("welveza-epocket-inner://")) {
                Uri uri= Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                return true;
            }
            return super.onOverrideUrlLoading(view, url);
        }
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only entering from normal mode switches the window to full screen, no-limits layout
            // and landscape before the superclass shows the custom view.
            if (xslWebView != null && !isVideoFullscreen) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            // The exact reverse of onShowCustomView, applied only while in full screen: the flags
            // are cleared and portrait is restored.
            if (xslWebView != null && isVideoFullscreen) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        }
    }
}
