/*
 * Shows the user's invite page in a WebView built in code and added to the base activity's main
 * layout. The address carries the current user id, link clicks stay inside the same WebView, and a
 * load error swaps in a bundled error page and sets a flag. A chrome client drives a progress
 * dialog from load progress, and a JavaScript bridge named userInfoJS lets the page open a browser
 * screen, a video, an external browser or a store page. The back button and back key share one
 * rule: leave on error or empty history, else go back a page.
 */
package com.Dordara.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.repository.UserRepository;

public class InviteActivity extends BaseActivity {
    private Context mcontext;
    private Intent intent;

    private WebView detailwebview;
    /**
     * Set once a load fails and never cleared, after which back always closes the screen instead
     * of walking WebView history.
     */
    private boolean ErrorState = false;
    private WebViewClient insideWVC = null;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcontext = this;
        // initView must run before loading, since it creates detailwebview and attaches the
        // clients and bridge the first load relies on.
        initView();
        intent = this.getIntent();

        top_textview.setText(this.getString(R.string.invitecode_title));
        progressDialog = new ProgressDialog(this);

        // For example a user id of 42 gives DEFAULT_INVITE_URL?userId=42.
        String inviteUrl = HttpConstants.DEFAULT_INVITE_URL + "?userId=" + UserRepository.getInstance().getUserId();
        detailwebview.loadUrl(inviteUrl);
        JSHookAop.loadUrl(detailwebview, inviteUrl);
    }

    private void initView() {
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setImageResource(R.drawable.common_navigate_back_btn);

        detailwebview = new WebView(this);
        detailwebview.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mainlayout.addView(detailwebview);

        detailwebview.getSettings().setJavaScriptEnabled(true);
        detailwebview.canGoBack();
        detailwebview.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        detailwebview.setVerticalScrollBarEnabled(true);

        // Returning true after loading the url itself keeps every navigated link inside this
        // WebView instead of handing it to another app.
        insideWVC = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Flag first so a later back press closes the screen instead of returning to the
                // failed page.
                ErrorState = true;
                view.loadUrl("file:///android_asset/error.html");
                JSHookAop.loadUrl(view, "file:///android_asset/error.html");
            }
        };
        detailwebview.setWebViewClient(insideWVC);
        // Gives the WebView focus on press and release if it lacks it; returning false still lets
        // the WebView handle the touch itself.
        detailwebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        // Start of the 30-second window the chrome client uses to force a dismiss-and-show of the
        // dialog.
        time = System.currentTimeMillis();

        detailwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // After more than 30000 ms since the last reset the dialog is dismissed and
                    // reshown and the window restarts; e.g. a progress event at 31 s resets time
                    // to now.
                    if (System.currentTimeMillis() - time > 30000) {
                        progressDialog.dismiss();
                        progressDialog.show();
                        time = System.currentTimeMillis();
                    }
                    // Any progress below 100 keeps the dialog showing and reaching 100 hides it;
                    // exceptions from show or dismiss are printed and swallowed.
                    if (newProgress == 100) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initJsMethod();

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same rule as the back key: an error or empty history closes the screen,
                // otherwise the WebView steps back one page.
                if (ErrorState) {
                    FinishActivity();
                } else if (!detailwebview.canGoBack()) {
                    FinishActivity();
                } else {
                    detailwebview.goBack();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private long time;

    private void initJsMethod() {
        JavascriptInterface jsInterface = new JavascriptInterface();
        detailwebview.addJavascriptInterface(jsInterface, "userInfoJS");
    }

    /**
     * Methods carrying the annotation are callable from page JavaScript through the userInfoJS
     * name; each one ignores a null argument.
     */
    private class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void getUrl(String title, String weburl) {
            if (null != weburl) {
                int userId = UserRepository.getInstance().getUserId();
                // Opens the link in the app's browser screen together with the title and the
                // current user id as text.
                IntentToCommonActUtil.IntentToURLBrowerAct(InviteActivity.this, 0, title, weburl, String.valueOf(userId), 0);
            }
        }

        @android.webkit.JavascriptInterface
        public void getVideoUrl(String videoUrl) {
            if (null != videoUrl) {
                new LoadSysSoft().OpenVideo(mcontext, videoUrl);
            }
        }

        @android.webkit.JavascriptInterface
        public void getDownLoadUrl(String downloadUrl) {
            if (null != downloadUrl) {
                new LoadSysSoft().OpenBrowser(mcontext, downloadUrl);
            }
        }

        @android.webkit.JavascriptInterface
        public void OpenMarketApp(String appPackName) {
            if (null != appPackName) {
                new LoadSysSoft().OpenMarketApp(mcontext, appPackName);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog whenever the screen leaves the foreground so it is not left showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false in every branch reports the key as unhandled to the caller.
            if (ErrorState) {
                FinishActivity();
                return false;
            }
            if (!detailwebview.canGoBack()) {
                FinishActivity();
            } else {
                detailwebview.goBack();
            }
        }
        return false;
    }

    /**
     * 退出该界面
     */
    private void FinishActivity() {
        InviteActivity.this.finish();
        overridePendingTransition(R.anim.common_push_right_in,
                R.anim.common_push_right_out);
    }
}
