/*
 * Shows a web page in a WebView with the app's top bar hidden and a progress overlay while it
 * loads. The title comes first from the launch intent, then from the page itself. Page script
 * reaches native code through an object named detailJS, which broadcasts detail requests, shares
 * to WeChat, and passes video, picture, download and market links to other screens or to
 * LoadSysSoft. initView runs once from onCreate. onResume rereads the launch intent and reloads
 * only when its url extra differs from the last URL loaded.
 */
package com.Dordara.Browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.picShow.PicDealActivity;
import com.Dordara.R;
import com.Dordara.share.WeChatShareUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.base.EPocketBaseActivity;

public class SimpleURLBrowerActivity extends EPocketBaseActivity {

    private WebView webview;
    private RelativeLayout refeshProgressbar;
    private Intent homeIntent;
    boolean loadedTitle = false;

    private String urlAddress;
    public static final String INTENT_TITLE = "param_title";
    public static final String INTENT_URL = "url";
    public static final String INTENT_SOURCE = "intentSource";
    public static final String INTENT_FROMPUSH = "from_push";
    public static final String INTENT_TITLECOLOR = "title_color_key";

    private String intentSource;

    /**
     * Set false after setup and true in onDestroy. The share-success callback checks it before
     * building an AlertDialog, so no dialog is built once the activity is destroyed.
     */
    public boolean finish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        finish = false;
    }

    @Override
    protected void onDestroy() {
        finish = true;
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.common_web_browser_main);
        // Default title. onResume replaces it with a non-empty title extra, and onReceivedTitle
        // later replaces it with any title the page reports.
        setMyTitle("医口袋积分规则");
        findViewById(R.id.common_web_main_top_bar_layout).setVisibility(View.GONE);
        refeshProgressbar = (RelativeLayout) findViewById(R.id.common_web_main_refesh_progressbar_layout);
        webview = (WebView) findViewById(R.id.common_web_main_web_context);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);

        webview.requestFocus();
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay shows at any progress below 100 and hides at exactly 100. INVISIBLE
                // keeps its layout space.
                if (newProgress == 100) {
                    refeshProgressbar.setVisibility(View.INVISIBLE);
                } else {
                    refeshProgressbar.setVisibility(View.VISIBLE);
                }
            }

            //页面标题加载后更新标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setMyTitle(title);
                loadedTitle = true;
            }
        });

        // After each page finishes, the client runs getReturned(1) in the page through a
        // javascript: URL.
        URLWebViewClient mwebviewclient = new URLWebViewClient(this);
        mwebviewclient.setJsString("javascript:getReturned(1)");
        webview.setWebViewClient(mwebviewclient);
        // Page script can call this object's @JavascriptInterface methods as
        // detailJS.methodName(...).
        webview.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void goDetailByType(String type, String nid) {
                // Passes the page's type and nid unchanged as type_key and key_key in a broadcast.
                // Nothing here checks the values.
                Intent intent = new Intent();
                intent.setAction("com.drarorel_epocket.bannergodetail.action");
                intent.putExtra("type_key", type);
                intent.putExtra("key_key", nid);
                SimpleURLBrowerActivity.this.sendBroadcast(intent);
            }

            /*
             * 分享到微信
             * */
            @JavascriptInterface
            public void shareMsg(String url) {
                // Shares the URL the page supplies. Each outcome shows a toast, and a success
                // while the activity is still alive also shows the reward dialog.
                WeChatShareUtil.share2WeChatByURLBrower(SimpleURLBrowerActivity.this, true, url, new WeChatShareUtil.ShareCallback() {

                    @Override
                    public void onSuccess() {

                        if (!finish) {
                            Toast.makeText(SimpleURLBrowerActivity.this, "成功分享。", Toast.LENGTH_SHORT).show();
                            AlertDialog alertDialog = new AlertDialog.Builder(SimpleURLBrowerActivity.this)
                                    .setTitle("恭喜你")
                                    .setMessage("恭喜您获得5元红包！\n赶快发送您收集的『临床指南』或『计量工具』的电子版文件把！")
                                    .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(SimpleURLBrowerActivity.this, "分享被取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(SimpleURLBrowerActivity.this, "分享被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @JavascriptInterface
            public void getVideoUrl(String videourl) {
                // A null value from script is ignored, as in the picture, download and market
                // methods below.
                if (videourl != null) {
                    LoadSysSoft mLoadSysSoft = new LoadSysSoft();
                    mLoadSysSoft.OpenVideo(SimpleURLBrowerActivity.this, videourl);
                }
            }

            @JavascriptInterface
            public void getPicUrl(String picurl) {
                if (picurl != null) {
                    getShowPic(picurl);
                }
            }

            @JavascriptInterface
            public void getDownLoadUrl(String downloadurl) {
                if (downloadurl != null) {
                    LoadSysSoft mLoadSysSoft = new LoadSysSoft();
                    mLoadSysSoft.OpenBrowser(SimpleURLBrowerActivity.this, downloadurl);
                }
            }

            @JavascriptInterface
            public void OpenMarketApp(String pkname) {
                if (pkname != null) {
                    LoadSysSoft mLoadSysSoft = new LoadSysSoft();
                    mLoadSysSoft.OpenMarketApp(SimpleURLBrowerActivity.this, pkname);
                }
            }

        }, "detailJS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading the intent on each resume means the page is reloaded only when url differs
        // from urlAddress. On a first launch without a url extra, both are null, so nothing loads.
        // Returning from another screen with the same url keeps the page as it was.
        homeIntent = getIntent();
        intentSource = homeIntent.getStringExtra(INTENT_SOURCE);
        String title = homeIntent.getStringExtra(INTENT_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setMyTitle(title);
        }
        String url = homeIntent.getStringExtra(INTENT_URL);
        if (!TextUtils.equals(url, urlAddress)) {
            urlAddress = url;
            WebView webView = webview;
            webView.loadUrl(url);
            // Passes the same URL to the Sensors Data JS bridge hook after the WebView starts
            // loading it.
            JSHookAop.loadUrl(webView, url);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to FinishActivity, so it does not step back through WebView history.
        // Other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            FinishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取图片并显示
    @SuppressWarnings("deprecation")
    private void getShowPic(final String imgurl) {
        if (imgurl != null) {
            Intent intent = new Intent();
            intent.putExtra("picUrl", imgurl);
            intent.setClass(this, PicDealActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "图片地址读取失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    //返回键主页处理
    private void FinishActivity() {
        // Any non-null intentSource, whatever its value, opens the app again through its own
        // package name before this screen closes. Otherwise the caller gets RESULT_OK with the
        // original launch intent as data.
        if (intentSource != null) {
            LoadSysSoft loadSysSoft = new LoadSysSoft();
            loadSysSoft.openAPP(this, getPackageName());
        } else {
            setResult(Activity.RESULT_OK, homeIntent);
        }
        finish();
        // Called right after finish() so this slide animation is used for the exit.
        overridePendingTransition(R.anim.common_slide_up_in, R.anim.common_slide_down_out);
    }


    @Override
    public void finish() {
        super.finish();
    }
}
