/*
 * Shows guide pages in a WebView and keeps a small history of them. Most pages come from encrypted
 * local files that WebPageDataUtil decrypts, and the result is loaded as HTML data; "getLinkDo"
 * entries are instead loaded directly as URLs, with the user id in the fragment. Script in a guide
 * page calls back through the "androidJS" bridge to open further pages. Each such call is recorded
 * in currentIntentList and currentCursor, which the back, forward and refresh buttons then replay.
 * The guidePageShown flag gates those bridge calls: it is set when decrypted content is loaded and
 * cleared when a URL is loaded.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AlvaTor.BaseActivity;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class GuideLinkWebActivity extends BaseActivity {
    private Context mcontext;
    private WebView webview;
    private ImageView gobackBtn;
    private ImageView goforwardBtn;
    private ImageView refreshBtn;
    private final int TOOLBAR_ITEM_GOBACK = 0;
    private final int TOOLBAR_ITEM_FORWARD = 1;
    private final int TOOLBAR_ITEM_REFRESH = 2;
    private RelativeLayout refeshProgressbar;
    private Intent HomeIntent;
    /**
     * Shared helper that decrypts and rewrites local pages; it also supplies the MIME type and
     * encoding passed to loadDataWithBaseURL.
     */
    private WebPageDataUtil WebPageUtil = new WebPageDataUtil();
    private String URLAddress;
    /**
     * Fragment split off by getLinkInsideMethod. While it is not null, every onPageFinished asks
     * the page to move to it. Only getLinkInsideMethod resets it.
     */
    private String anchorPoint = null;
    private GuideDirVO guideDir = null;
    /**
     * Index into currentIntentList of the entry now shown; the toolbar handlers clamp it to
     * 0..size-1.
     */
    private int currentCursor = 0;
    /**
     * History of loaded entries, each a parameter plus a method name. New entries are appended at
     * the end, not after the cursor, and an entry equal to an existing one is not added again.
     * Example: with [A, B] and the cursor at 0, a page call for C gives [A, B, C] with the cursor
     * at 2.
     */
    private List<CurrentIntentVO> currentIntentList = new ArrayList<CurrentIntentVO>();
    /**
     * Set by the two decrypting load methods and cleared by URL loads. It is written on the UI
     * thread but read by getLinkDo on the WebView's JavaScript bridge thread, hence volatile.
     */
    private volatile boolean guidePageShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        initView();
        HomeIntent = getIntent();
        // The "Bundle" extra carries the guide directory plus a parameter and a method name, which
        // seed the history at index 0.
        Bundle bundle = HomeIntent.getBundleExtra("Bundle");
        guideDir = (GuideDirVO) bundle.getSerializable("guidDirVO");
        String currentParam = bundle.getString("param");
        String currentJSMethod = bundle.getString("JSMethod");
        currentIntentList.add(new CurrentIntentVO(currentParam, currentJSMethod));
        LoadUrl(guideDir, currentIntentList.get(currentCursor));
    }

    /**
     * Dispatches one history entry by its method name. It does nothing if any input is null or the
     * name is not one of the three. It never changes the history, so the toolbar handlers can
     * reuse it to replay an entry.
     */
    private void LoadUrl(GuideDirVO guideDir, CurrentIntentVO currentIntentVO) {
        String currentParam = currentIntentVO.getCurrentParam();
        String currentJSMethod = currentIntentVO.getCurrentJSMethod();
        if (guideDir == null || currentParam == null || currentJSMethod == null)
            return;
        if (currentJSMethod.equals("getLinkAction")) {
            getLinkActionMethod(guideDir, currentParam);
        } else if (currentJSMethod.equals("getLinkInside")) {
            getLinkInsideMethod(guideDir, currentParam);
        } else if (currentJSMethod.equals("getLinkDo")) {
            // Example: the parameter "page.html" with user id 42 becomes "page.html#userId=42";
            // the id travels in the fragment.
            String openAdress = currentParam + "#userId=" + UserRepository.getInstance().getUserId();
            // A directly loaded URL is not a guide page, so bridge calls are ignored until
            // decrypted content is loaded again.
            guidePageShown = false;
            webview.loadUrl(openAdress);
            JSHookAop.loadUrl(webview, openAdress);
        }
    }

    /**
     * Builds the layout into the base activity's container, configures the WebView and wires up
     * the toolbar. It must run before LoadUrl, which uses webview.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View linearlayout = inflater.inflate(R.layout.guide_web_browser_main, null);
        this.mainlayout.addView(linearlayout);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        refeshProgressbar = (RelativeLayout) findViewById(R.id.guide_web_main_refesh_progressbar_layout);
        gobackBtn = (ImageView) findViewById(R.id.guide_toolbar_goback_btn);
        goforwardBtn = (ImageView) findViewById(R.id.guide_toolbar_goforward_btn);
        refreshBtn = (ImageView) findViewById(R.id.guide_toolbar_refresh_btn);
        webview = (WebView) findViewById(R.id.guide_web_main_web_context);

        // Wide pages are fitted to the screen. JavaScript is needed for the androidJS bridge and
        // for the anchor request.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.requestFocus();
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 percent the arrows are enabled from either the WebView's own history or
                // the cursor position. Example: cursor 0 of 2 entries with no WebView history
                // enables forward only.
                if (progress == 100) {
                    refeshProgressbar.setVisibility(View.INVISIBLE);
                    if (view.canGoBack() || (!currentIntentList.isEmpty() && currentCursor > 0))
                        setToolbarState(true, gobackBtn);
                    else
                        setToolbarState(false, gobackBtn);
                    if (view.canGoForward() || (!currentIntentList.isEmpty() && currentCursor < currentIntentList.size() - 1))
                        setToolbarState(true, goforwardBtn);
                    else
                        setToolbarState(false, goforwardBtn);
                } else {
                    // During loading both arrows are made unclickable, which also blocks their
                    // click handlers through isClickable.
                    refeshProgressbar.setVisibility(View.VISIBLE);
                    setToolbarState(false, gobackBtn);
                    setToolbarState(false, goforwardBtn);
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed in the view is loaded here as a non-guide page. Returning
                // true keeps the WebView from handling the original request itself.
                guidePageShown = false;
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (anchorPoint != null) {
                    WebPageUtil.requestAnchorPoint(view, anchorPoint);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A data load with a null base URL starts as about:blank, so that case keeps the
                // flag set by the decrypting methods; any other start clears it.
                if (url != null && !"about:blank".equals(url)) {
                    guidePageShown = false;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A failed page is replaced by the bundled asset page. That load clears
                // guidePageShown again through onPageStarted.
                view.loadUrl("file:///android_asset/error.html");
                JSHookAop.loadUrl(view, "file:///android_asset/error.html");
            }
        });
        initJsMethod();
        // The close button logs the event and finishes with a result.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "指南链接网页界面", "关闭");
                FinishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gobackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "指南链接网页界面", "后退");
                // The clickable state set by setToolbarState acts as the guard. The cursor is
                // still clamped at 0.
                if (v.isClickable()) {
                    currentCursor--;
                    if (currentCursor < 0)
                        currentCursor = 0;
                    // A getLinkDo entry was loaded as a real URL, so it steps through WebView
                    // history. Any other entry is regenerated from its encrypted file.
                    if (currentIntentList.get(currentCursor).getCurrentJSMethod().equals("getLinkDo"))
                        webview.goBack();
                    else
                        LoadUrl(guideDir, currentIntentList.get(currentCursor));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        goforwardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "指南链接网页界面", "前进");
                if (v.isClickable()) {
                    currentCursor++;
                    // The cursor is clamped to the last index. Example: with 3 entries, a cursor
                    // of 3 falls back to 2.
                    if (currentCursor >= currentIntentList.size())
                        currentCursor = currentIntentList.size() - 1;
                    if (currentIntentList.get(currentCursor).getCurrentJSMethod().equals("getLinkDo"))
                        webview.goForward();
                    else
                        LoadUrl(guideDir, currentIntentList.get(currentCursor));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "指南链接网页界面", "刷新");
                // Refresh replays the current entry from the start rather than reloading the
                // WebView.
                LoadUrl(guideDir, currentIntentList.get(currentCursor));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Exposes three methods to page script as androidJS. They run on the bridge thread, so the two
     * that touch the WebView post their work to runOnUiThread. Each one returns early unless
     * guidePageShown is set.
     */
    private void initJsMethod() {
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getLinkDo(String url) {
                // This method only reads the volatile flag and passes the URL to
                // IntentUtil.goSysBrower; it adds no history entry.
                if (!guidePageShown) return;
                if (url == null) return;
                IntentUtil.goSysBrower(mcontext, url);
            }

            @JavascriptInterface
            public void getLinkInside(final String source) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The flag is read when the runnable runs on the UI thread, so a load
                        // started in between is taken into account.
                        if (!guidePageShown) return;
                        getLinkInsideMethod(guideDir, source);
                        // The page is loaded first and recorded afterwards. contains and indexOf
                        // use CurrentIntentVO.equals, so revisiting a page moves the cursor to its
                        // existing index instead of appending a duplicate.
                        CurrentIntentVO currentIntent = new CurrentIntentVO(source, "getLinkInside");
                        if (!currentIntentList.contains(currentIntent)) currentIntentList.add(currentIntent);
                        currentCursor = currentIntentList.indexOf(currentIntent);
                    }
                });
            }

            @JavascriptInterface
            public void getLinkAction(final String href) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!guidePageShown) return;
                        getLinkActionMethod(guideDir, href);
                        CurrentIntentVO currentIntent = new CurrentIntentVO(href, "getLinkAction");
                        if (!currentIntentList.contains(currentIntent)) currentIntentList.add(currentIntent);
                        currentCursor = currentIntentList.indexOf(currentIntent);
                    }
                });
            }
        }, "androidJS");
    }

    /**
     * The clickable state doubles as the enable flag that the click handlers read. Only the back
     * and forward arrows get their icon swapped.
     */
    public void setToolbarState(boolean enable, ImageView item) {
        item.setClickable(enable);
        if (item.equals(gobackBtn)) {
            item.setImageResource(enable ? R.drawable.common_web_toolbar_goback_btn_clickable
                    : R.drawable.common_web_toolbar_goback_btn_normal);
        } else if (item.equals(goforwardBtn)) {
            item.setImageResource(enable ? R.drawable.common_web_toolbar_goforward_btn_clickable
                    : R.drawable.common_web_toolbar_goforward_btn_normal);
        }
    }

    private void getLinkActionMethod(GuideDirVO guideDir, String href) {
        if (guideDir == null) return;
        String contentUrl = guideDir.getContentUrlByWares();
        if (contentUrl == null) return;
        // Resolves href against the content URL's directory, the prefix up to and including the
        // last '/'. Example: "g/1/index.html" with "p2.html" gives "g/1/p2.html". With no '/',
        // lastIndexOf is -1 and href is used alone.
        String pathUrl = contentUrl.substring(0, contentUrl.lastIndexOf("/") + 1);
        String decodeURL = pathUrl + href;
        // The values 6 and -100 are the cmd and contentId that FilterHtmlCssJSPath uses to build
        // resource paths. The result is null if decryption fails.
        String contentTxt = WebPageUtil.getEncryptUrlContent(mcontext, 6, decodeURL, -100);
        guidePageShown = true;
        // With a null base URL, relative references cannot resolve, which is why the helper
        // rewrites resource paths to file URLs before this load.
        webview.loadDataWithBaseURL(null, contentTxt, WebPageUtil.mimeType, WebPageUtil.encoding, null);
        JSHookAop.loadDataWithBaseURL(webview, null, contentTxt, WebPageUtil.mimeType, WebPageUtil.encoding, null);
    }

    private void getLinkInsideMethod(GuideDirVO guideDir, String source) {
        if (source == null) return;
        String url = source;
        // Cleared first so that a page without a fragment does not reuse the previous anchor.
        anchorPoint = null;
        // "页面#锚点" 形式时拆出锚点，页面加载完后再跳转
        String[] sourceList = source.split("#");
        // Only an exact split into two parts counts. "a.html#sec" gives url "a.html" and anchor
        // "sec", but "a.html#x#y" has three parts and is used whole with no anchor.
        if (sourceList.length == 2) {
            url = sourceList[0];
            anchorPoint = sourceList[1];
        }
        String contentUrl = guideDir.getContentUrlByWares();
        if (contentUrl == null) return;
        String pathUrl = contentUrl.substring(0, contentUrl.lastIndexOf("/") + 1);
        String decodeURL = pathUrl + url;
        String contentTxt = WebPageUtil.getEncryptUrlContent(mcontext, 6, decodeURL, -100);
        guidePageShown = true;
        webview.loadDataWithBaseURL(null, contentTxt, WebPageUtil.mimeType, WebPageUtil.encoding, null);
        JSHookAop.loadDataWithBaseURL(webview, null, contentTxt, WebPageUtil.mimeType, WebPageUtil.encoding, null);
    }

    /**
     * Returns the launching intent as a RESULT_OK result, then finishes and applies
     * TransitionUtility.SlideUpInTrans.
     */
    private void FinishActivity() {
        this.setResult(RESULT_OK, HomeIntent);
        finish();
        TransitionUtility.SlideUpInTrans(GuideLinkWebActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down of a press, so holding back does
        // not finish repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        return false;
    }

    /**
     * One history entry: the parameter (a URL or relative path) and the name of the method that
     * loads it.
     */
    private class CurrentIntentVO {
        String CurrentParam = null;
        String CurrentJSMethod = null;

        public CurrentIntentVO(String CurrentParam, String CurrentJSMethod) {
            this.CurrentParam = CurrentParam;
            this.CurrentJSMethod = CurrentJSMethod;
        }

        public String getCurrentParam() {
            return CurrentParam;
        }

        public void setCurrentParam(String currentParam) {
            CurrentParam = currentParam;
        }

        public String getCurrentJSMethod() {
            return CurrentJSMethod;
        }

        public void setCurrentJSMethod(String currentJSMethod) {
            CurrentJSMethod = currentJSMethod;
        }

        @Override
        public int hashCode() {
            // Combines the outer activity, method name and parameter with the prime 31, matching
            // equals; a null field counts as 0.
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((CurrentJSMethod == null) ? 0 : CurrentJSMethod.hashCode());
            result = prime * result
                    + ((CurrentParam == null) ? 0 : CurrentParam.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Two entries are equal when they belong to the same activity and have equal method
            // names and parameters, with null matching null. This is what lets contains and
            // indexOf find a revisited page.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CurrentIntentVO other = (CurrentIntentVO) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (CurrentJSMethod == null) {
                if (other.CurrentJSMethod != null)
                    return false;
            } else if (!CurrentJSMethod.equals(other.CurrentJSMethod))
                return false;
            if (CurrentParam == null) {
                if (other.CurrentParam != null)
                    return false;
            } else if (!CurrentParam.equals(other.CurrentParam))
                return false;
            return true;
        }

        private GuideLinkWebActivity getOuterType() {
            return GuideLinkWebActivity.this;
        }
    }
}
