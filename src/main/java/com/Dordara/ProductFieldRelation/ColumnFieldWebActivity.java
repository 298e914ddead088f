/*
 * Displays one detail field's content as HTML in a WebView. On every resume it reads a serialized
 * ColumnDetailVO from the ColumnDetailBundle extra, shows its title, and starts a background task
 * that turns the field content into HTML. Test fields with show type 1 and all product 5 content
 * are rendered locally; everything else goes through WebPageDataUtil.getEncryptUrlContent. When a
 * page finishes, the WebViewClient scrolls to the column flag as an anchor and applies the stored
 * text size by calling the page's ChangeSize script. Both the back button and the back key finish
 * with RESULT_OK and a left-push transition.
 */
package com.Dordara.ProductFieldRelation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 对应表里面的字段的展示
 */
public class ColumnFieldWebActivity extends MenuBaseActivity
{
	private Intent homeIntent = null;
	private String TAG = ColumnFieldWebActivity.class.getSimpleName();
	private ColumnDetailVO columnDetail = null;
	private WebView webView;
	private Context mcontext;
	private WebPageDataUtil webPageDataUtil = new WebPageDataUtil();
	/**
	 * Set from the column flag on the background thread before the HTML is loaded, and read in
	 * onPageFinished.
	 */
	private String anchorPoint; // 位置点

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mcontext = ColumnFieldWebActivity.this;
		initView();
	}

	private void initView()
	{
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		View contentView = LayoutInflater.from(mcontext).inflate(R.layout.column_field_web_main, null);
		// 设置主界面
		mainlayout.addView(contentView);
		webView = (WebView) findViewById(R.id.column_field_web_main_webview);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Blocks insecure subresources on secure pages.
		webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {

			// Keeps every navigated link inside this WebView; returning true means the explicit
			// loadUrl is the only load. Each load is also reported to the Sensors Data JS hook.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				JSHookAop.loadUrl(view, url);
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				if (anchorPoint != null)
				{
					// Runs after every finished page, including the error page, whenever an anchor
					// has been set.
					webPageDataUtil.requestAnchorPoint(view, anchorPoint);
				}
				notifyTextSize();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// The failed page is replaced by the bundled error asset.
				view.loadUrl("file:///android_asset/error.html");
				JSHookAop.loadUrl(view, "file:///android_asset/error.html");
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				FinishActivity();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 获取传递到的数据
		homeIntent = getIntent();
		Bundle bundleExtra = homeIntent.getBundleExtra("ColumnDetailBundle");
		columnDetail = (ColumnDetailVO) bundleExtra.getSerializable("ColumnDetail");
		if (columnDetail != null)
		{
			top_textview.setText(columnDetail.getTitle());
			GetColumnDetailDataAsyncTask detailAsyncTask = new GetColumnDetailDataAsyncTask(columnDetail);
			detailAsyncTask.execute();
		}
	}

	private class GetColumnDetailDataAsyncTask extends BaseAsyncTask<String, Integer, String>
	{
		ColumnDetailVO columnDetail;

		public GetColumnDetailDataAsyncTask(ColumnDetailVO columnDetail)
		{
			super(mcontext, false, false);
			this.columnDetail = columnDetail;
		}

		@Override
		public String doInBackground(String... params)
		{
			String encryptData = null;
			try
			{
				int productID = columnDetail.getProductId();
				String columnContent = columnDetail.getContent();
				// Empty content returns null and leaves anchorPoint at its previous value.
				if (TextUtils.isEmpty(columnContent))
				{
					return encryptData;
				}
				// 赋值锚点
				anchorPoint = columnDetail.getColumnFlag();
				// 检验项目的部分字段及产品 5 的内容在本地生成 HTML
				if (productID == 3
						&& columnDetail.getFieldShowType() == 1
						|| productID == 5)
				{
					// Because && binds tighter than ||, the condition reads (product 3 and show
					// type 1) or product 5. For example, product 3 with show type 0 goes to the
					// else branch, while product 5 with any show type is rendered here.
					encryptData = ProductColumnDetailUtil.getDrugOrTestHtmlContent(columnContent,
							productID, columnDetail.getItemId());
				}
				else
				{
					WebPageDataUtil webPageData = new WebPageDataUtil();
					encryptData = webPageData.getEncryptUrlContent(ColumnFieldWebActivity.this, productID, columnContent,
							-100);
				}
			}
			catch (Exception e)
			{
				// Any failure leaves the result null, or whatever encryptData already held.
				e.printStackTrace();
			}
			return encryptData;
		}

		@Override
		public void onPostExecuteUtil(String html)
		{
			// A null base URL leaves the HTML without a base URL for resolving relative links.
			webView.loadDataWithBaseURL(null,html, "text/html",
					"utf-8", null);
			JSHookAop.loadDataWithBaseURL(webView,null, html, "text/html", "utf-8", null);
			// The stored text size is applied by calling the page's ChangeSize function once the
			// HTML has finished loading (see onPageFinished).
		}

		@Override
		protected void onPreExecuteUtil()
		{
		}

		@Override
		protected void onCanceledUtil()
		{

		}

	}

	public void notifyTextSize()
	{
		AppUseStateShareService shareService = AppUseStateShareService.getInstance(mcontext);
		int textSize = shareService.getTextSizeStyle();
		if (webView != null)
		{
			// The preference value is interpolated into a javascript: URL, so the loaded page must
			// define ChangeSize for it to have effect.
			String changeSizeUrl = "javascript:ChangeSize(" + textSize + ")";
			webView.loadUrl(changeSizeUrl);
			JSHookAop.loadUrl(webView, changeSizeUrl);
		}
	}

	private void FinishActivity()
	{
		// Hands the launching intent back unchanged as the result data.
		this.setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(ColumnFieldWebActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 finishes only on the first press, not on auto-repeat while the key
		// is held. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}
}
