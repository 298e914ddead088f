/*
 * Shows one column detail page in a WebView from a locally stored HTML file that is read through
 * WebPageDataUtil. onAttach picks the item from either a serialized ProductColumnVO bundle or the
 * catid and itemid extras. onResume then starts a GetProductColumnDataAsyncTask thread, which
 * builds the file path, waits once if the file is missing and the network is up, reads the file,
 * and posts the text to mHandler on the main thread. doDownloadFile fetches a missing page for
 * product 7 and reports through the static onFileChangeListener, which this fragment points at a
 * listener that reloads via onResume or shows the error. lastLoadedHtml keeps the last page so a
 * configuration change can replay it.
 */
package com.Dordara.ProductDetail;

import com.obleren.epocket.constants.HttpConstants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.POJO.CalculatorVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.widget.dialog.DialogDispatcher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnDetailWebFragment extends BaseFragment{
	/**
	 * Both are set in onAttach; catid stays 0 when the item came from the bundle, because that
	 * branch assigns only itemid.
	 */
	int catid;
	int itemid;
	private Context mcontext;
	private WebView webView;

	//加密存储的内容HTML文件路径
	private String columnDetailHtmlPath;
	/**
	 * Shown by the task constructor and the retry button, and dismissed by mHandler, the task's
	 * catch block or the listener's onError.
	 */
	private ProgressDialog progressDialog = null ;

	/**
	 * Non-null only when the intent carried "ProductColumnBundle"; it decides which product id
	 * onResume and retry use.
	 */
	private ProductColumnVO productColumn;
	private View netErrorLayout;
	private View overload;
	/**
	 * Last string handed to the WebView by mHandler; it may be null when the file was absent or
	 * reading failed.
	 */
	private String lastLoadedHtml;
	/**
	 * Remembers the listener this instance installed, so onDestroyView clears the static field
	 * only if no other instance has replaced it since.
	 */
	private OnFileChangeListener fileChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.column_detail_list_main_web_fragment, container, false);
		mcontext = getActivity();
		initView(contentView);
		progressDialog = new ProgressDialog(getActivity());
		// The static listener is replaced on every onCreateView; onRefresh reruns onResume so a
		// new task reads the file that was just written.
		onFileChangeListener = new OnFileChangeListener() {
			@Override
			public void onRefresh(ProductColumnVO productColumn) {
				onResume();
			}

			@Override
			public void onError(String errorMsg) {
				ToastUtils.showToast(errorMsg);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		};
		fileChangeListener = onFileChangeListener;
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// A listener installed later by another fragment is left in place; only this instance's
		// own listener is cleared.
		if(onFileChangeListener == fileChangeListener){
			onFileChangeListener = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Items from the bundle load by the VO's product id; otherwise the title comes from the
		// calculator table, the favourite icon is refreshed with catid, itemid and 0, and the page
		// loads by catid.
		if(productColumn !=null){
			new GetProductColumnDataAsyncTask(productColumn.getProductId(), productColumn.getItemID()).start();
		} else {
			CalculatorBean calculatorBean = CalculatorDBController.getInstance().getCalculatorByID(itemid);
			if(calculatorBean != null){
				((ColumnDetailActivity)getActivity()).setTitle(calculatorBean.getTitle());
			}
			((ColumnDetailActivity)getActivity()).updateFavLogo(catid, itemid, 0);
			new GetProductColumnDataAsyncTask(catid, itemid).start();
		}
	}

	/**
	 * Downloads only for product id 7 and only when the file is absent; a null VO or any other id
	 * returns without work. The path matches the one the task reads: product 7, item 42 gives
	 * ROOT_APP_ASSETS_DATA_PATH + 7/1/42.html, with File.separator between the parts.
	 */
	public static void doDownloadFile(ProductColumnVO productColumnVO) {
		if(productColumnVO == null){
			return ;
		}
		if(productColumnVO.getProductId() == 7) {
			String columnDetailHtmlPath = FileConstants.ROOT_APP_ASSETS_DATA_PATH
					+ productColumnVO.getProductId() + File.separator + "1" + File.separator + ( productColumnVO.getItemID()) + ".html";
			File file =new File(columnDetailHtmlPath);
			if(!file.exists()) {
				downloadHtmlOpenAct(columnDetailHtmlPath, productColumnVO);

			}
		}
	}

	public static void downloadHtmlOpenAct(String columnDetailHtmlPath, ProductColumnVO productColumnVO) {
		// Item 42 requests COLUMN_DETAIL_DOWNLOAD_URL + "42.html"; the request and the file write
		// run on the io scheduler, and the result is delivered on the main thread.
		String url = HttpConstants.COLUMN_DETAIL_DOWNLOAD_URL + productColumnVO.getItemID() +".html";
		EPocketHttpClient.getInstance().sendGetRequest(url)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Response, Boolean>() {
					@Override
					public Boolean call(Response response) {
						// A non-successful response closes the body and yields false, which the
						// subscriber turns into the no-network message.
						if(!response.isSuccessful()){
							response.body().close();
							return false;
						}
						File tmpFile = new File(columnDetailHtmlPath);
						// Missing parent folders are created first so the file write has a
						// directory to write into.
						if(!tmpFile.getParentFile().exists()){
							tmpFile.getParentFile().mkdirs();
						}
						boolean isDone = FileUtils.writeFile(new File(columnDetailHtmlPath), response.body().byteStream());
						return isDone;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean isDone) {
						// The static listener is null once the owning view is destroyed, and the
						// result is then dropped.
						if(onFileChangeListener == null){
							return;
						}
						if(isDone){
							onFileChangeListener.onRefresh(productColumnVO);
						} else {
							onFileChangeListener.onError(EPocketApplicationDelegate.getInstance().getString(R.string.error_tip_no_network));
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if(onFileChangeListener != null){
							onFileChangeListener.onError(ErrorMessageFactory.create(throwable));
						}
					}
				});
	}

	private void initView(View view) {
		netErrorLayout = view.findViewById(R.id.activity_medclipdetail_neterrorLayout);
		overload = view.findViewById(R.id.btn_loader);
		// Retry rebuilds the item from catid and itemid, or from the bundle's product id for items
		// opened through the bundle, then reloads the page.
		overload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				netErrorLayout.setVisibility(View.GONE);
				progressDialog.show();
				// Falls back to catid for items opened through the extras, so retry builds the
				// same path that onResume used.
				int productId = productColumn != null ? productColumn.getProductId() : catid;
				ProductColumnVO productColumnVO = new ProductColumnVO();
				productColumnVO.setProductId(productId);
				productColumnVO.setItemID(itemid);
				// This starts no download unless productId is 7; the task started next sleeps 3
				// seconds when the file is missing and the device is online.
				doDownloadFile(productColumnVO);
				new GetProductColumnDataAsyncTask(productId, itemid).start();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}});
		webView = (WebView) view.findViewById(R.id.column_detail_list_main_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setVerticalScrollBarEnabled(true);
		// LOAD_NO_CACHE makes every load skip the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.requestFocus();	
		webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					JSHookAop.loadUrl(view,url);
					return true;
				}
				
			@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					super.onReceivedHttpError(view, request, errorResponse);
					ExceptionUtil.reportException(new IOException(request.getUrl().toString()));
				}

			@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					// The base implementation forwards main-frame errors to the legacy overload
					// below, which swaps in the bundled error page; errors on other resources are
					// only reported.
					super.onReceivedError(view, request, error);
					ExceptionUtil.reportException(new IOException(error.getDescription().toString()));
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// After each page finishes loading, the host activity's current text size
					// setting is applied, but only when the host is a ColumnDetailActivity.
					if(getActivity() instanceof ColumnDetailActivity) {
						ContentDisplayAction action = ((ColumnDetailActivity) getActivity()).getContentDisplayAction();
						if(action != null) {
							action.setCurrentContentDisplaySize();
						}
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				//当发生error时，加载一个自身页面，从而清空错误时的显示。 例如 “网页无法打开”
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
											String failingUrl) {
					view.loadUrl("file:///android_asset/error.html");// 加载自定义错误异常界面
					JSHookAop.loadUrl(view,"file:///android_asset/error.html");
				}
			});
		
			///修改原生的alert窗口---------------------------------------------.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					DialogDispatcher.showDialogByHintStyle(mcontext, "提示",message, "确定",false,
							new DialogDispatcher.AlertCallback() {
						@Override
						public void onLeftButtonClick() {
							result.confirm();
						}

						@Override
						public void onRightButtonClick(String... strings) {
							result.confirm();

						}
					});
					return true;
				}
			});			
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if(null!=webView)
		{
			Log.d("ColumnDetailWeb", "onConfigurationChanged force reload, hasHtml=" + !TextUtils.isEmpty(lastLoadedHtml));
			// Posting defers the work until the view has been laid out for the new configuration;
			// when lastLoadedHtml is empty, the view is only redrawn.
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.invalidate();
						webView.requestLayout();
						// 回放最后加载的内容，保证显示
						if (!TextUtils.isEmpty(lastLoadedHtml)) {
							webView.loadDataWithBaseURL(null, lastLoadedHtml, "text/html", "utf-8", null);
							JSHookAop.loadDataWithBaseURL(webView, null, lastLoadedHtml, "text/html", "utf-8", null);
						}
					}
				}
			});
		}
	}
	

	/**
	 * Static and shared by all instances; it is written in onCreateView and onDestroyView and read
	 * by the download callbacks on the main thread.
	 */
	public static OnFileChangeListener onFileChangeListener;
	public interface OnFileChangeListener{
		void onRefresh(ProductColumnVO productColumn);
		void onError(String errorMsg);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try 
		{			
			Intent intent = activity.getIntent();
			Bundle bundle = intent.getBundleExtra("ProductColumnBundle");
			if (bundle != null) {
				productColumn = (ProductColumnVO) bundle.getSerializable("ProductColumn");
				itemid = productColumn.getItemID();
			} else {
				catid = intent.getIntExtra("catid_key", -1);
				itemid = Integer.valueOf(intent.getStringExtra("webinfoid_key"));
			}
			// A known item gets its title shown and a visit recorded under the measure tool
			// category.
			CalculatorBean calculatorBean = CalculatorDBController.getInstance().getCalculatorByID(itemid);
			if(calculatorBean != null) {
				getActivity().setTitle(calculatorBean.getTitle());
				UserRecordRepository.getInstance().addUserRecord(calculatorBean.getID(),
						MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), calculatorBean.getTitle());
				((ColumnDetailActivity) getActivity()).setItemTitle(calculatorBean.getTitle());
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDoctorRegisterListener");
		}
	}

	/**
	 * Runs the page's own ChangeSize script; sizeType 2 loads "javascript:ChangeSize(2)", which
	 * has effect only if the loaded page defines that function.
	 */
	public void ChangeTextSize(int sizeType){
		if (webView != null) {
			String str ="javascript:ChangeSize(" + sizeType + ")";
			webView.loadUrl(str);
			JSHookAop.loadUrl(webView,str);
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the fragment is created, so the
	 * messages sent by the task are handled on that thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what  == 0){
				String data = (String) msg.obj;
				// The page is stored before loading so that onConfigurationChanged can replay it.
				lastLoadedHtml = data;
				webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				JSHookAop.loadDataWithBaseURL(webView,null, data, "text/html", "utf-8", null);
				webView.post(() -> {
					if (webView != null) {
						Log.d("ColumnDetailWeb", "reloadWebView force redraw, dataLength=" + (data == null ? 0 : data.length()));
						webView.requestFocus();
						webView.invalidate();
						webView.requestLayout();
					}
				});
				progressDialog.dismiss();
				// The error layout appears only when there is no content and no network; empty
				// content while online leaves a blank page.
				if(TextUtils.isEmpty(data) && AppUtils.isNetworkUnavailable()){
					netErrorLayout.setVisibility(View.VISIBLE);
				}else{
					netErrorLayout.setVisibility(View.GONE);
				}
			}
		};
	};


	/**
	 * Parses a JSON string into a CalculatorVO with Gson; the first instance is replaced by the
	 * parse result, which is null for null or empty input.
	 */
	private CalculatorVO getCalculatorVO(String item){
		CalculatorVO info = new CalculatorVO();
		Gson gson = new GsonBuilder().create();
		Type type = new TypeToken<CalculatorVO>(){}.getType();
		info= gson.fromJson(item, type);
		return info;
	}

	public class GetProductColumnDataAsyncTask extends Thread {
		int productId;
		int itemId;

		/**
		 * The constructor runs on the calling thread because it touches views: it hides the error
		 * layout and shows the dialog unless the dialog is already showing.
		 */
		public GetProductColumnDataAsyncTask(int productId, int itemId) {
			netErrorLayout.setVisibility(View.GONE);
			this.productId = productId;
			this.itemId = itemId;
			if(progressDialog.isShowing()){
				return;
			}
			progressDialog.show();
		}

		@Override
		public void run() {
			try {
				String content = null;
				columnDetailHtmlPath=FileConstants.ROOT_APP_ASSETS_DATA_PATH+productId+ File.separator+"1"+File.separator+ (itemId)+".html";
				File file = new File(columnDetailHtmlPath);
				// 文件尚未下载且有网络时，等待下载完成
				if(!file.exists() && getActivity() != null) {
					if(CheckInternet.getInstance(getActivity()).checkInternet()) {
						// The wait happens once and is not repeated, so a download that takes
						// longer leaves content null on this pass.
						Thread.sleep(3000);
					}
				}
				if(file.exists()) {
					WebPageDataUtil webPageDataUtil = new WebPageDataUtil();
					content = webPageDataUtil.getEncryptUrlContentByBasePath(FileConstants.ROOT_APP_ASSETS_DATA_PATH,
							productId,
							columnDetailHtmlPath,
							-100);
				}
				// The message is sent even when content is null, so the handler still dismisses
				// the dialog and decides whether to show the error layout.
				mHandler.obtainMessage(0,content).sendToTarget();

			} catch (Exception e) {
				e.printStackTrace();
				// On any exception a null page is sent, so the screen ends up in the same state as
				// when the file is missing.
				mHandler.obtainMessage(0, null).sendToTarget();
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
	}
}
