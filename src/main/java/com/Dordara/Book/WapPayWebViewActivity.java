/*
 * Payment screen that opens the URL from the "wapLink" extra in a WebView. The WebView sits inside
 * the base activity's layout, under a navigation bar titled "支付". Every link followed in the page
 * stays in the same WebView.
 */
package com.Dordara.Book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AlvaTor.BaseActivity;
import com.Dordara.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WapPayWebViewActivity extends BaseActivity {

    private Context mcontext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        // Inflated without a parent, then added to mainlayout below. mainlayout, top_textview and
        // navigationBarLayout come from BaseActivity.
        View banner = View.inflate(this, R.layout.wap_pay_webview_activity,
                null);

        top_textview.setText("支付");
        top_textview.setTextColor(getResources().getColor(R.color.content_333));
        navigationBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_right_button_bg));

        mainlayout.addView(banner);
        mainlayout.setBackgroundColor(getResources().getColor(
                R.color.detail_bg));
        // A missing extra gives null, which is passed straight to loadUrl.
        String wapLink=getIntent().getStringExtra("wapLink");

        WebView webView=(WebView)banner.findViewById(R.id.WapPayWebView);
        webView.setWebViewClient(new WebViewClient()
        {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);

				return true;
			}
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl(wapLink);
        JSHookAop.loadUrl(webView, wapLink);
    }


}
