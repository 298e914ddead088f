/*
 * Shows a book's table of contents, passed in as an HTML string, in a WebView under a title built
 * from the book's name. Callers build the launch intent with getStartIntent. Leaving with the back
 * key sets a result before the screen closes with a zoom transition.
 */
package com.Dordara.Book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.base.EPocketBaseActivity;

public class BookDirActivity extends EPocketBaseActivity {
	private String bookDirStr;
	private Context mcontext;
	private String cnTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		// Both extras are read before initView, which uses them. A missing extra arrives as null.
		bookDirStr=getIntent().getStringExtra("bookDir");
		cnTitle=getIntent().getStringExtra("title");
		initView();
	}

	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	public static Intent getStartIntent(Context context, String title, String bookDir) {
		Intent intent = new Intent(context, BookDirActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("bookDir", bookDir);
		return intent;
	}

	private void initView() {
		setContentView(R.layout.bookdir);
		setMyTitle(getString(R.string.directory_info, cnTitle));
		WebView webView=(WebView)findViewById(R.id.bookDirWebView);

		webView.setBackgroundColor(getResources().getColor(
				R.color.detail_bg));
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// With a null base URL the HTML has no origin, so relative links in it do not resolve
		// against any site.
		webView.loadDataWithBaseURL(null, bookDirStr, "text/html", "utf-8", null);
		JSHookAop.loadDataWithBaseURL(webView, null, bookDirStr, "text/html", "utf-8", null);
	}


	private void FinishActivity() {
		Intent intent = new Intent();
		intent.putExtra("returnFlag", true);
		// Result code 100 with returnFlag true tells the launching activity that the directory was
		// closed through this path.
		setResult(100, intent);
		finish();
		TransitionUtility.BoxZoomOutInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts. Repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
}
