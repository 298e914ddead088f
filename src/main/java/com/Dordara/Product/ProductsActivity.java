/*
 * Shows the home grid of products read from the local product database and opens a screen chosen
 * by the tapped product's id. onCreate sets up the views before starting background work: an
 * app-update check, a data update on Wi-Fi, favourite sync when logged in, and a server request
 * whose free-book flags are stored in BooKFreePreferences and passed to the grid adapter. Each
 * onResume reloads products on a worker thread while the list is still empty, then applies them on
 * the UI thread and decides whether to schedule the rating prompt. The hasAlert flag set by the
 * first-launch invite dialog stops that prompt from being scheduled. A static CreditActivity
 * listener set by this instance is cleared again in onDestroy.
 */
package com.Dordara.Product;

import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.constants.HttpConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.TeldeRex.LoginActivity;
import com.obleren.epocket.utils.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.BaseEpActivity;
import com.Dordara.Book.BooKFreePreferences;
import com.Dordara.Book.BookActivity;
import com.Dordara.Browser.SimpleURLBrowerActivity;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.db.ProductDBController;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.Favorite.FavoriteActivity;
import com.Dordara.Medclip.MedclipActiviy;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.UserCenter.UserCenterActivity;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.Dordara.duiba.CreditActivity;
import com.Dordara.duiba.EpocketMarketActivity;
import com.Dordara.duiba.InviteCodeAlertActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductsActivity extends BaseEpActivity // 产品列表Activity
{
	private LinearLayout productLayout;
	/**
	 * evaluteLayout and maskingLayout are only handed to EvaluteService.checkEvaluteState, which
	 * decides what to show in them.
	 */
	private LinearLayout evaluteLayout;
	private RelativeLayout maskingLayout;
	private ImageButton moreInfoBtn;
	private LinearLayout search_layout;

	/**
	 * The adapter is given this same list object, so it must be changed in place with clear and
	 * addAll, never reassigned, or the grid would keep showing the old list.
	 */
	private List<ProductBean> productList = new ArrayList<ProductBean>();
	private GridView galleryGrid = null;
	private ProductGridViewAdapter adapter = null;

	/**
	 * Holds the last free-book flags from the server, so onResume can reapply them to the adapter
	 * even when no request succeeds in this session.
	 */
	BooKFreePreferences booKFreePreferences;
	/**
	 * Set by checkInviteStatus during onCreate, so it is already true when the product loader
	 * checks it after the first onResume.
	 */
	boolean hasAlert = false;

	Handler mHandler = new Handler();

	/**
	 * Kept beside the static CreditActivity.creditsListener so onDestroy can tell whether the
	 * static slot still holds this activity's listener.
	 */
	private CreditActivity.CreditsListener marketCreditsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		setContentView(R.layout.products_main);
		booKFreePreferences = new BooKFreePreferences(this);
		initUmengUpdate();
		startDownloadService();
		// initView must run before syncData, because the free-book response callback calls
		// adapter.setShowFree and the adapter is created in initView.
		initView();
		syncData();
		checkInviteStatus();
	}

	private void syncData()
	{
		// When offline, none of the sync steps run and the stored free-book flags stay as they
		// were.
		if (CheckInternet.getInstance(this).checkInternet())
		{
			if (AppNetAuthority.isWifi(this))
			{
				new UpDateManager(this).start();
			}
			if (UserInfoShareprefrence.getInstance(this).getLoginState())
			{
				FavSyncManager.getInstance().start();
			}
			getFreeBookState();
		}
	}

	private void startDownloadService()
	{
		Intent intent = new Intent(getApplicationContext(), DownloadService.class);
		startService(intent);
	}

	private void initUmengUpdate()
	{
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With the automatic popup off, the update dialog appears only through the listener below,
		// and only for status 0; every other status is ignored.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				switch (updateStatus)
				{
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(ProductsActivity.this, updateInfo);
						break;
				}
			}
		});

	}

	private void getFreeBookState()
	{
		String freeBookStataUrl = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2"
				+ "?sessionKey="
				+ UserInfoShareprefrence.getInstance(this).getLocalSessionKey()
				+ "&deviceTicket="
				+ DeviceUniqueUtil.getDeviceUniqueInfo(this)
				+ "&m=GetFreeInfo"
				+ "&clientVer="
				+ PhoneInfoUtils.getInstance(this).getAppVersionNum()
				+ "&clientType=android";

		HttpUtil.get(freeBookStataUrl, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The body is decoded with the platform default charset and unwrapped by
				// NewReturnDataUtil; an empty payload leaves the stored flags and the adapter
				// unchanged.
				String jsonData = NewReturnDataUtil.getBaseObjectResult(new String(responseBody)).getObj();
				if (!TextUtils.isEmpty(jsonData))
				{
					JSONObject obj = JSON.parseObject(jsonData);

					boolean isFree = obj.getBoolean("isFree");
					boolean isOpen = obj.getBoolean("isOpen");
					// The flags are saved before the adapter is updated, so a later onResume shows
					// the same free state.
					booKFreePreferences.setIsFree(isFree);
					booKFreePreferences.setIsOpen(isOpen);
					adapter.setShowFree(isFree);

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});

	}

	private void checkInviteStatus()
	{
		// The flag comes from the intent that started this screen and defaults to false when
		// absent.
		final boolean isFirst = getIntent().getBooleanExtra("isFirst_key", false);
		if (isFirst)
		{
			// hasAlert is set at once, not inside the delayed task, so the product loader already
			// sees it and skips the rating prompt.
			hasAlert = true;
			// The invite dialog opens 500 ms later, after this screen has been laid out.
			mHandler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					Intent inviteCodeAlertIntent = new Intent(ProductsActivity.this, InviteCodeAlertActivity.class);
					inviteCodeAlertIntent.putExtra("isFirst_key", isFirst);
					startActivity(inviteCodeAlertIntent);
					TransitionUtility.BoxZoomInInTrans(ProductsActivity.this);
				}
			}, 500);
		}
	}

	private void initView()
	{
		productLayout = (LinearLayout) findViewById(R.id.product_main_product_layout);
		evaluteLayout = (LinearLayout) findViewById(R.id.product_main_evalute_layout);
		maskingLayout = (RelativeLayout) findViewById(R.id.product_main_masking_layout);
		moreInfoBtn = (ImageButton) findViewById(R.id.product_main_navigate_btn);
		search_layout = (LinearLayout) findViewById(R.id.product_main_search_layout);
		galleryGrid = (GridView) findViewById(R.id.product_main_gallerygrid);
		galleryGrid.setFadingEdgeLength(0);
		galleryGrid.setSelector(R.color.transparent);
		// The adapter shares productList, so it shows nothing until getProductRunnable fills the
		// list.
		adapter = new ProductGridViewAdapter(this, productList,0);
		galleryGrid.setAdapter(adapter);
		search_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页搜索", "首页搜索按钮", 200);
				Intent intent = new Intent(ProductsActivity.this, SearchTabActivity.class);
				startActivity(intent);
			}
		});
		moreInfoBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页更多", "首页［我］", 201);
				Intent intent = new Intent();
				intent.setClass(ProductsActivity.this, UserCenterActivity.class);
				startActivityForResult(intent, 0);
				TransitionUtility.RightPushInTrans(ProductsActivity.this);
			}
		});

		galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item comes from the adapter, so it is the ProductBean at that position in
				// productList.
				ProductBean product = (ProductBean) parent.getItemAtPosition(position);
				// Ids 8, 6, 9, 10 and 11 each open their own screen; any other id falls through to
				// the generic catalog screen with the product attached.
				if(product.getId()==8)
				{
					StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页收藏", "首页收藏按钮", product.getId());
					Intent intent = new Intent();
					intent.setClass(ProductsActivity.this, FavoriteActivity.class);
					startActivityForResult(intent, 0);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}else if(product.getId()==6)
				{
					
					StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页指南", "首页临床指南", product.getId());
					Intent intent = new Intent();
					intent.setClass(ProductsActivity.this, GuideTabActivity.class);
					startActivityForResult(intent, 0);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}else if(product.getId()==9)
				{
					StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页图书", product.getId());
					Intent intent = new Intent();
					intent.setClass(ProductsActivity.this, BookActivity.class);
					startActivityForResult(intent, 0);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}else if(product.getId()==10)
				{
					StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页病例", "首页病例库", product.getId());
					Intent intent = new Intent();
					intent.setClass(ProductsActivity.this, MedclipActiviy.class);
					startActivityForResult(intent, 0);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}else if(product.getId()==11)
				{
					StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页商城", "首页积分商城", product.getId());
					Intent intent = new Intent();
					intent.setClass(ProductsActivity.this, EpocketMarketActivity.class);
					intent.putExtra("navColor", "#fafafa");
					intent.putExtra("titleColor", "#000000");
					// The credits login URL carries the client type and the app version number as
					// query parameters.
					intent.putExtra("url", HttpConstants.DEFAULT_CREDITS_URL + "/casefolder-credits/credits/client/autoLogin" + "?clientType=android"
							+ "&clientVer="+PhoneInfoUtils.getInstance(ProductsActivity.this).getAppVersionNum()
							+ "&appKey="
							+ "YOUR_APP_KEY");
					// The listener is assigned to the static field and to the instance field in
					// one step, so onDestroy can match them by reference.
					CreditActivity.creditsListener = marketCreditsListener = new CreditActivity.CreditsListener()
					{
						
						@Override
						public void onShareClick(WebView mwebView, String url, String thumbnail, String title,
								String subtitle)
						{
							// 分享回调
							// url: 移动端的跳转链接
							// thumbnail: 图片的链接
							// title: 标题
							// subtitle 子标题
							StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "分享", "积分商城分享", product.getId()+1);
							Intent marketInfoIntent = new Intent(ProductsActivity.this, SimpleURLBrowerActivity.class);
							marketInfoIntent.putExtra("url",
									PropertyUtils.getOperationUrl() + "/article/C8LS2MmGRf-SHQDQwSuIlw.html");
							startActivity(marketInfoIntent);

						}
						
						@Override
						public void onLoginClick(WebView mwebView, String url)
						{
							// 处理登录
							// url: 登录跳转的地址
							StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "登陆", "登陆", 201);
							Intent loginIntent = new Intent(ProductsActivity.this,LoginActivity.class);
							startActivity(loginIntent);
							
						}
					};
					// Unlike the other dedicated screens, the market screen is started without
					// asking for a result.
					ProductsActivity.this.startActivity(intent);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}
				else
				{

					// Only ids 5, 3 and 7 log a statistics event here; any other id opens the
					// catalog without one.
					if(product.getId()==5)
					{
						StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页药典", product.getId());
					}else if(product.getId()==3)
					{
						StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页检验手册", product.getId());
					}else if(product.getId()==7)
					{
						StatisticsUtil.UMStatisticsCount(ProductsActivity.this, "首页计量", product.getId());
					}
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The product is passed as a Serializable inside a nested Bundle under the key
					// "ProductBundle", which the catalog screen must read the same way.
					bundle.putSerializable("Product", product);
					intent.putExtra("ProductBundle", bundle);
					intent.setClass(ProductsActivity.this, ProductTabBarCatalogActivity.class);
					ProductsActivity.this.startActivity(intent);
                    TransitionUtility.RightPushInTrans(ProductsActivity.this);
				}
			}
		});

	}

	@Override
	protected void onResume()
	{

		super.onStaticResume(this, 0, null);

		// Loading only while the list is empty avoids a new database query on every return to this
		// screen; if the database returns null the list stays empty and the next resume tries
		// again.
		if (productList != null)
		{
			if (productList.isEmpty())
				new Thread(getProductRunnable).start();
		}

		// The free flag is reapplied on every resume, which also picks up a value stored by a
		// response that arrived while another screen was in front.
		if (adapter != null)
			adapter.setShowFree(booKFreePreferences.getIsFree());

		EpocketPushManager.startPush();
	}

	@Override
	protected void onPause()
	{
		super.onStaticPause(this, 0, null);
	}

	@Override
	protected void onDestroy()
	{
		// The static slot is cleared only if it still holds this instance's listener, so a
		// listener set by another instance is left in place.
		if (marketCreditsListener != null && CreditActivity.creditsListener == marketCreditsListener)
		{
			CreditActivity.creditsListener = null;
		}
		marketCreditsListener = null;
		super.onDestroy();
	}

	Runnable getProductRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// The database read runs on the worker thread, off the UI thread.
			final List<ProductBean> list = ProductDBController.getInstance().getProducts();

			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// The shared list is changed only here on the UI thread, where the adapter
					// reads it, followed by notifyDataSetChanged so the grid redraws.
					if (list != null)
					{
						productList.clear();
						productList.addAll(list);
						adapter.notifyDataSetChanged();
					} else
					{
						// 弹出提示框提示
						Toast.makeText(ProductsActivity.this, "数据获取失败，请退出后重试", Toast.LENGTH_SHORT).show();
					}

					// On first use the use state is recorded and the saved evaluation version is
					// set to 0, and no rating prompt is scheduled this time.
					if (AppUseStateShareService.getInstance(ProductsActivity.this).IsfirstUseState())
					{
						AppUseStateShareService.getInstance(ProductsActivity.this).setUseState();
						AppUseStateShareService.getInstance(ProductsActivity.this).saveCurrentEvaluteVersion(0);
					} else if (!hasAlert)
					{
						// On later launches the rating check runs 500 ms after the products are
						// shown, unless the invite dialog was scheduled in this launch.
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								EvaluteService.checkEvaluteState(ProductsActivity.this, evaluteLayout, maskingLayout);
							}

						}, 500);
					}
				}
			});

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		switch (keyCode)
		{
			// Back is handled by ExitAppUtil and the method returns true, so the default back
			// handling does not run; other keys go to the superclass.
			case (KeyEvent.KEYCODE_BACK):
				ExitAppUtil.ExitAppByTimeLimit(this);
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
