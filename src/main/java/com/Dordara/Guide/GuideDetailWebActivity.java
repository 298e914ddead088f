/*
 * Shows one guide section as HTML in a WebView beside a catalog drawer. onCreate makes the
 * progress dialog, builds the views, reads the GuideDirVO from the intent bundle, adds the drawer
 * fragment and loads the section. Catalog clicks load other sections through the same
 * changeWebViewData path. A '#' anchor in the content URL is held in anchorPoint until the page
 * finishes. Links go three ways: web URLs to another app, other URLs into this view, and the
 * page's androidJS calls to GuideLinkWebActivity.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.ProductDetail.GuideCatalogDrawerFragment;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.features.search.view.SearchTabActivity;

/**
 * 指南web ui
 *
 */
public class GuideDetailWebActivity extends MenuBaseActivity implements
        GuideCatalogDrawerFragment.GuideCatalogDrawerItemClickListener,
        ContentDisplayAction.OnContentDisplayActionEventListener {

	private DrawerLayout drawerLayout;
	private RelativeLayout drawerFragmentLayout;
	private Context mcontext;
	private Intent homeIntent = null;
	private WebView webView;
	/**
	 * The part after '#' of the current content URL, or null; onPageFinished applies it after each
	 * load.
	 */
	private String anchorPoint = null; 
	
	/**
	 * Shown on every page start and dismissed on every page finish.
	 */
	private ProgressDialog spd = null;
	private GuideDirVO guideDir;
	private WebPageDataUtil webPageUtil = new WebPageDataUtil();
	private ImageView returnToUp;
	private GuideCatalogDrawerFragment catalogFragment = null;
	private ContentDisplayAction contentDisplayAction = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
				
        mcontext = this;

        spd = new ProgressDialog(this);
        // Kept so that FinishActivity can return the same intent with RESULT_OK.
        homeIntent = getIntent();
        String source = homeIntent.getStringExtra("IntentSource");
        
        // Runs before the bundle check because changeWebViewData needs webView. It also runs when
        // the activity then finishes for a missing bundle.
        initView(source);
        
        
        Bundle extras = homeIntent.getBundleExtra("GuideDirVOBundle");
        // With no bundle there is nothing to show, so the activity closes before the drawer
        // fragment is added.
        if(extras == null){
        	finish();
        	return;
        }
        guideDir = (GuideDirVO)extras.getSerializable("GuideDirVO");
        initFragments();
        // A bundle without a GuideDirVO keeps the activity open, with the drawer but a blank page.
        if(guideDir != null){
            changeWebViewData(guideDir);
        }
	}

	
	private void initView(String sourceactivity){
		// leftButton, rightButton, mainlayout and top_textview are inherited from
		// MenuBaseActivity. The left button is back and the right one opens the text size bar.
		leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.menu_font_btn);
        contentDisplayAction = new ContentDisplayAction(mcontext);
        contentDisplayAction.setmContentDisplayActionListener(this);
        
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		/**渲染WebView的view**/
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = inflater.inflate(R.layout.guide_detail_web_main, null);
		mainlayout.addView(layout,layoutParams);
		drawerLayout = (DrawerLayout)layout.findViewById(R.id.guide_detail_web_main_layout);
		/**抽屉布局**/
		drawerFragmentLayout = (RelativeLayout)findViewById(R.id.guide_detail_web_main_drawer_layout);
		
		//侧边手势栏打开抽屉
		ImageButton dirButton = (ImageButton)findViewById(R.id.dir);
		dirButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This button only opens the drawer; it never closes it.
				if (!drawerLayout.isDrawerOpen(drawerFragmentLayout)) {
					drawerLayout.openDrawer(drawerFragmentLayout);
				} 
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		/**文件显示区**/
        webView = (WebView)layout.findViewById(R.id.column_detail_list_main_web_webview);
        // JavaScript is needed for the androidJS bridge below and for the ChangeSize call in
        // onTextSizeToggleBtnChanged.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        
        webView.setVerticalScrollBarEnabled(true);
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        
        returnToUp = (ImageView) findViewById(R.id.guide_detail_web_main_returnup);
        // The back-to-top view shows only when IntentSource equals SearchTabActivity's simple
        // class name; a missing source hides it.
        if(sourceactivity != null && sourceactivity.equals(SearchTabActivity.class.getSimpleName())){
        	returnToUp.setVisibility(View.VISIBLE);
        	returnToUp.findFocus();
        	returnToUp.requestFocus();
        }else{
        	returnToUp.setVisibility(View.GONE);
        }     
        
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	FinishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	EpStatisticsUtility.onEvent(mcontext,"指南内容页", "字体控制栏");
            	contentDisplayAction.show(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Outside web pages are handed to another app; other links load inside this WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    IntentUtil.goSysBrower(mcontext, url);
                    return true;
                }
                // In this class every loadUrl or loadDataWithBaseURL is followed by the JSHookAop
                // call with the same arguments.
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	
            	// The anchor is applied again after every finished load, including linked pages
            	// and the error page, until changeWebViewData resets it.
            	if(anchorPoint != null)
            		webPageUtil.requestAnchorPoint(view, anchorPoint);
            	// Applies the current text size to each newly loaded page.
            	contentDisplayAction.setCurrentContentDisplaySize();
            	spd.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            	spd.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Handle the error
                view.loadUrl("file:///android_asset/error.html");
                JSHookAop.loadUrl(view, "file:///android_asset/error.html");
            }

        });
        
        // The page calls these methods by the name androidJS, and the WebView runs them on its own
        // background thread. Each method ignores a null param. Otherwise it starts
        // GuideLinkWebActivity with the param, the JS method name and the current guideDir under
        // the key guidDirVO.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getLinkDo(String param) {
                if (param != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    if (!param.startsWith("http://") && !param.startsWith("https://")) {
                        param = "http://" + param;
                    }

                    bundle.putString("param", param);
                    bundle.putString("JSMethod", "getLinkDo");
                    bundle.putSerializable("guidDirVO",guideDir);
                    intent.putExtra("Bundle",bundle);
                    intent.setClass(mcontext, GuideLinkWebActivity.class);

                    startActivity(intent);
                    TransitionUtility.DownToTopInTrans(GuideDetailWebActivity.this);
                }
            }

            @JavascriptInterface
            public void getLinkInside(String param) {
                Log.d("addJavascriptInterface","getLinkInside:" + param);
                if (param != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("param", param);
                    bundle.putString("JSMethod", "getLinkInside");
                    bundle.putSerializable("guidDirVO",guideDir);
                    intent.putExtra("Bundle",bundle);
                    intent.setClass(mcontext, GuideLinkWebActivity.class);

                    startActivity(intent);
                    TransitionUtility.DownToTopInTrans(GuideDetailWebActivity.this);
                }
            }

            @JavascriptInterface
            public void getLinkAction(String param) {
                Log.d("addJavascriptInterface","getLinkAction:" + param);
                if (param != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("param", param);
                    bundle.putString("JSMethod", "getLinkAction");
                    bundle.putSerializable("guidDirVO",guideDir);
                    intent.putExtra("Bundle",bundle);
                    intent.setClass(mcontext, GuideLinkWebActivity.class);

                    startActivity(intent);
                    TransitionUtility.DownToTopInTrans(GuideDetailWebActivity.this);
                }
            }
        }, "androidJS");


	}
	
	/**
	 * 设置WebView的数据
	 */	
	private void changeWebViewData(GuideDirVO guide){
		if(guide != null){
			guideDir = guide;
        	top_textview.setText(guideDir.getDirName());
        	// With no content URL only the title changes, and the previous page stays.
        	if(guideDir.getContentUrlByWares() != null){
        		String contentUrl = guideDir.getContentUrlByWares();
        		// Cleared first so that an anchor from the previous section is not reused.
        		anchorPoint = null;
        		String[] splitDatas = contentUrl.split("#");
        		// split drops trailing empty parts. So "a.html#s2" gives page "a.html" and anchor
        		// "s2", while "a.html", "a.html#" and "a#b#c" keep the whole string as the URL,
        		// with no anchor.
        		if(splitDatas.length == 2){
        			contentUrl = splitDatas[0];
        			anchorPoint = splitDatas[1]; 
        		}
        		
        		// webPageUtil supplies the HTML for this guide id, and it loads with a null base
        		// URL as UTF-8 text/html.
        		String content = webPageUtil.getEncryptUrlContent(mcontext, 6, contentUrl, guideDir.getGuideID());
    			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    			JSHookAop.loadDataWithBaseURL(webView, null, content, "text/html", "utf-8", null);
        	}

        }
	}
	
	
	/**
	 * Puts the catalog fragment, with its header hidden, into the drawer container and makes this
	 * activity receive its clicks.
	 */
	private void initFragments(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		catalogFragment = new GuideCatalogDrawerFragment();
		catalogFragment.setHeaderViewShow(false);
		catalogFragment.setOnCatalogItemClickListener(this);
		transaction.add(R.id.guide_detail_web_main_drawer_layout, catalogFragment);
		transaction.commit();
	}

	/**
	 * Menu Drawer点中的具体的Menu之后，显示到指南内容area
	 */
	@Override
	public void onCatalogItemClick(GuideDirVO guide) {
		// A null section is ignored and leaves the drawer open.
		if(guide != null){
			changeWebViewData(guide);
			drawerLayout.closeDrawer(drawerFragmentLayout);
		}
	}
	@Override
	public void onTextSizeToggleBtnChanged(int textsize) {
		if(webView != null) {
			// Calls the page's ChangeSize function, so it works only on pages that define one;
			// textsize 3 gives "javascript:ChangeSize(3)".
			String textStyle = "javascript:ChangeSize(" + textsize + ")";
			webView.loadUrl(textStyle);
			JSHookAop.loadUrl(webView, textStyle);
		}
	}

	
	/**
	 * Back and the left button share this method. With the drawer open it only closes the drawer;
	 * otherwise it returns the incoming intent with RESULT_OK and slides out.
	 */
	private void FinishActivity(){
		// the Menu Drawer is opened
		if(drawerLayout.isDrawerOpen(drawerFragmentLayout)){
			drawerLayout.closeDrawer(drawerFragmentLayout);
		}
		else{
			setResult(RESULT_OK,homeIntent);
			finish();
			TransitionUtility.LeftPushInTrans(this);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Auto-repeated Back events are ignored, and the method returns false for every key,
		// including Back.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}

		return false;
	}


}
