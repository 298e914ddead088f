/*
 * Shows one book's details for the bookID passed in the launching intent and drives a single
 * action button that buys, downloads, pauses or opens the book. Each onResume binds the download
 * service callback and refetches details; the parsed BookDetailInfo goes through setViewData,
 * which picks a ButtonState, fills the views and stores a DownLoadViewTagVO as the button's tag. A
 * click is routed by that state to open the EPUB, share, pause, re-verify a saved order, fetch a
 * free book, open BuyBookDialog, or run the download check in getNetBookDownloadUrl. The paid path
 * runs the check, then pay on a worker thread, then handler, then requestOrderExamine, then
 * downloadEpubBook, then startDownLoadEvent. Service callbacks then update the button, and each
 * one acts only when the event URL equals the URL held in the tag.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.Dordara.util.ScreenUtils;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.Dordara.AESUtil;
import com.Dordara.BaseEpActivity;
import com.Dordara.Book.POJO.BookAndItemIsExistVO;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDetailsVO;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantData;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.EpocketLogReporter;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.alipay.Result;
import com.Dordara.clinicalguide.RightTopPupoWindow;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.share.WeChatShareUtil;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.ResponseUtil;
import com.Dordara.view.ContentLoadingProgressDialog;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//查看图书详情
public class BookDetailsActivity extends BaseEpActivity {
	/**
	 * Used by BookUtil.getJsonDataToObject to map the download-check and order-check payloads into
	 * BookAndItemIsExistVO.
	 */
	private Gson gson = new Gson();
	/**
	 * Value the payment thread puts in Message.what so that handler can tell a payment result from
	 * other messages.
	 */
	private static final int RQF_PAY = 3;
	private static final int RQF_LOGIN = 4;
	private ImageButton fav;
	private ImageButton more;
	private BitmapUtils bitmapUtil;
	private ImageButton back;
	private TextView title;
	private LinearLayout internetError;
	private LinearLayout linking;
	private LinearLayout content;
	private RelativeLayout baseLayout;
	private LinearLayout contentlayout;
	/**
	 * Read from the launching intent in onCreate. Every request, the cache file names (bookID +
	 * "_downLoadDetail.o", bookID + "_downLoadTagView.o") and the EPUB paths are built from it.
	 */
	private Integer bookID;
	private ImageView bookImage;
	// 书名
	private TextView bookName;
	// 书名（英文）
	private TextView bookNameEN;
	private TextView writeTypeBookAuthor;
	private TextView originalPrice;
	private TextView currentPrice;
	private TextView discount;
	// 免费图书
	private TextView freeBook;
	// 书的简介/内容简介
	private TextView bookIntroduce;
	private TextProgressBar textProgressBar;
	private TextView bookDir;
	private TextView bookCopyright;
	private TextView booktranslator;
	private LinearLayout bookTranslatorLinearLayout;
	private TextView bookPublished;
	private TextView bookNumber;
	private TextView bookWordNumber;
	private TextView bookFileSize;
	private LinearLayout currentPriceLinearLayout;
	private LinearLayout discountLinearLayout;
	private LinearLayout bookFileSizeLinearLayout;
	private LinearLayout bookCopyrightll;
	private LinearLayout bookPublishedll;
	private LinearLayout bookNumberll;
	private LinearLayout bookWordNumberll;
	private TextView feedBackBtn;
	/**
	 * Stays null until the first detail response parses. Click handlers, setViewData and the
	 * download methods read it, and only some of them check it for null first.
	 */
	private BookDetailInfo bookInfo;
	/**
	 * Built in setViewData. downloadEpubBook then sets its download id and caches it, and
	 * startDownLoadEvent uses that id as the cache key for bookInfo.
	 */
	private DownLoadDetailVO downLoadDetail;
	/**
	 * Progress dialog shown during order verification. onDestroy sets it to null, which is why the
	 * response handlers check it for null before dismissing.
	 */
	private ProgressDialog dialog;
	/**
	 * Set to true once a payment thread starts. setViewData shows the login prompt for a bought
	 * but undownloaded book only while this is false.
	 */
	private boolean payed = false;
	/**
	 * Keeps pay from starting a second PayTask until handler has received the first result.
	 */
	private boolean isPaying = false;
	/**
	 * Set by ifUserLocalHasEpubBook to whichever of its two candidate paths exists; the open-book
	 * click reads it.
	 */
	private String epubFilePath;
	/**
	 * Fixed to "3" in onCreate and sent as the systemId parameter of the download-check and
	 * download URLs.
	 */
	private String systemID;
	/**
	 * Device identifier computed once in onCreate and reused in the download and order-check URLs.
	 */
	private String deviceTicket;
	private RightTopPupoWindow rightTopPupoWindow;
	/**
	 * Prompt that lets the user retry order verification. getExamineDialog builds it hidden, and
	 * the failure paths of requestOrderExamine show it.
	 */
	private BaseDialog examineDialog;
	private BaseDialog installPayPluginDialog;

	/**
	 * True when the book's credit cost is at or below totalCredit. Only getTotalCredit sets it.
	 */
	private boolean isEnough;
	/**
	 * The user's credit balance, filled by getTotalCredit and passed to BuyBookDialog. It stays 0
	 * until a logged-in fetch succeeds.
	 */
	private int totalCredit;

	private BaseDialog userLoginDialog;
	private static final int GET_NET_BOOK_DETAIL_JSON_DATA_SUCCESS = 0;
	/**
	 * Persists whether a free book is on offer (setIsFree) and whether the user has shared
	 * (setSharedbook). The button-state logic and the free-book flow read these flags.
	 */
	private BooKFreePreferences bfPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);
		setContentView(R.layout.book_details_activity);
		bfPreferences = new BooKFreePreferences(this);
		// Must be read before initView, whose last step unboxes it in UpdateFavLogo(9, bookID,
		// fav), so the launching intent has to carry an Integer "bookID" extra.
		bookID = (Integer) getIntent().getSerializableExtra("bookID");
		initView();

		bitmapUtil = new BitmapUtils(this);
		bitmapUtil.configMemoryCacheEnabled(true);

		// Set before onResume, where the first requests that use these values are made.
		deviceTicket = DeviceUniqueUtil.getDeviceUniqueInfo(BookDetailsActivity.this);
		systemID = String.valueOf(3);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		dialog = new ProgressDialog(BookDetailsActivity.this);

		// Handler for the top-right popup menu: share, feedback and error report. Each item
		// records a statistics event first.
		rightTopPupoWindow = new RightTopPupoWindow(this, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.share:
					{
						// Sharing needs the loaded book's id and title. Before details arrive, a
						// tap does nothing and the popup stays open.
						if (bookInfo!=null)
						{
							StatisticsUtil.UMStatistics(BookDetailsActivity.this, "内容页工具栏购买图书页面分享");
							// 9 is the product id this class passes everywhere for books:
							// favorites, share, feedback product name, download folder and
							// download records.
							new SocialShareUtil(BookDetailsActivity.this).shareContent(9, bookInfo.getId(), bookInfo.getCnTitle());
							rightTopPupoWindow.dismiss();
						}
						break;
					}
					case R.id.feedback:
					{

						StatisticsUtil.UMStatistics(BookDetailsActivity.this, "内容页工具栏购买图书信息反馈");
						IntentUtil.goFeedBackAct(BookDetailsActivity.this, "", true);
						rightTopPupoWindow.dismiss();

						break;
					}
					case R.id.error:
					{
						//纠错
						StatisticsUtil.UMStatistics(BookDetailsActivity.this, "内容页工具栏购买图书纠错");
						rightTopPupoWindow.dismiss();
						// An error report needs a connection; without one, the shared network
						// dialog is shown instead of the feedback form.
						if (!CheckInternet.getInstance(BookDetailsActivity.this).checkInternet())
						{
							CheckInternet.netDialog(BookDetailsActivity.this);
						} else
						{
							if (bookInfo!=null)
							{
								String productName= FunctionProductID.getProductName(9);
								// Pre-fills the feedback form with "[product name]title" followed
								// by a prompt for the error details.
								String referInfo = "["+ productName+"]"+ bookInfo.getCnTitle() + "有错误啦，请修改下吧。具体错误是：";
								IntentUtil.goFeedBackAct(BookDetailsActivity.this, referInfo, false);
								TransitionUtility.RightPushInTrans(BookDetailsActivity.this);
							}
						}

						break;
					}
				}
			}
		}, new RightTopPupoWindow.PopWindowsDismiss() {
			/**
			 * 弹出窗口消失后的回调
			 */
			@Override
			public void dismiss() {

			}
		});

		baseLayout = (RelativeLayout) findViewById(R.id.book_details_activity_layout);
		contentlayout = (LinearLayout) findViewById(R.id.book_details_activity_contentlayout);
		back = (ImageButton) findViewById(R.id.book_details_activity_back);
		back.setImageResource(R.drawable.common_navigate_back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前窗口
				FinishActivity();
			}

		});

		baseLayout.setBackgroundColor(getResources().getColor(R.color.detail_bg));
		more = (ImageButton) findViewById(R.id.book_details_activity_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Places the popup 140dp left of the screen's right edge and 48dp plus the status
				// bar height from the top. For example, on a 1080px-wide screen at density 3, x =
				// 1080 - 420 = 660.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				rightTopPupoWindow.showAtLocation(contentlayout, 0, width - ScreenUtils.dpToPxInt(BookDetailsActivity.this, 140), ScreenUtils.dpToPxInt(BookDetailsActivity.this, 48) + BaseEpActivity.getStatusBarHeight(BookDetailsActivity.this));
			}
		});

		fav = (ImageButton) findViewById(R.id.book_details_activity_fav);
		// Toggles the favorite in the local DB for the current user: it deletes the record if one
		// exists, otherwise inserts it, and shows a toast for the outcome.
		fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏本书
				if(bookInfo != null){
					StatisticsUtil.UMStatistics(BookDetailsActivity.this, "图书购买之图书收藏");
					int userID = UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getUserId();
					boolean isFav = FavDBController.getInstance().isExistFav(userID, bookInfo.getId(), 9, null);
					if(isFav){
						long row = FavDBController.getInstance().deleteFav(userID, 9,
								bookInfo.getId());
						if(row > 0){
							Toast.makeText(BookDetailsActivity.this, R.string.unfav_msg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(BookDetailsActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						long row = FavDBController.getInstance().insertFavWithSimpleData(bookInfo.getId(), userID,
								9,9,bookInfo.getCnTitle(),"");
						if(row > 0){
							Toast.makeText(BookDetailsActivity.this, R.string.fav_msg, Toast.LENGTH_SHORT).show();

							// After the first successful favorite by a logged-out user, a login
							// prompt is shown once. The flag is stored before the prompt so the
							// prompt never repeats.
							if(!UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLoginState() && AppUseStateShareService.getInstance(BookDetailsActivity.this).isFirstAlertLoginFav())
							{
								AppUseStateShareService.getInstance(BookDetailsActivity.this).setFirstAlertLoginFavStatus();
								EpocketUserManageConstantDialog.unLoginNewDialog(BookDetailsActivity.this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
							}
						}else{
							Toast.makeText(BookDetailsActivity.this, "加入收藏失败", Toast.LENGTH_SHORT).show();
						}
					}
					// The icon is refreshed from the DB rather than from the toggle, so it matches
					// what was actually stored even when the insert or delete failed.
					UpdateFavLogo(9,bookInfo.getId(),(ImageButton) v);
				}
			}
		});

		internetError = (LinearLayout) findViewById(R.id.internetError);
		linking = (LinearLayout) findViewById(R.id.linking);
		content = (LinearLayout) findViewById(R.id.content);
		bookImage = (ImageView) findViewById(R.id.bookImage);
		bookName = (TextView) findViewById(R.id.bookName);
		bookNameEN = (TextView) findViewById(R.id.bookNameEN);
		writeTypeBookAuthor = (TextView) findViewById(R.id.writeTypeBookAuthor);
		originalPrice = (TextView) findViewById(R.id.originalPrice);
		currentPrice = (TextView) findViewById(R.id.currentPrice);
		discount = (TextView) findViewById(R.id.discount);
		freeBook = (TextView) findViewById(R.id.freeBook);

		bookIntroduce = (TextView) findViewById(R.id.bookIntroduce);

		textProgressBar = (TextProgressBar) findViewById(R.id.book_download_item_download_textprogressbar);

		// Main action button. Its click behaviour depends on the ButtonState tag that setViewData
		// and the download callbacks give it.
		textProgressBar.setOnClickListener(new TextProgressBarOnClickListener());

		bookDir = (TextView) findViewById(R.id.bookDir);

		// 点击目录
		bookDir.setOnClickListener(new BookDirOnClickListener());

		bookCopyright = (TextView) findViewById(R.id.bookCopyright);

		booktranslator = (TextView) findViewById(R.id.booktranslator);

		bookTranslatorLinearLayout = (LinearLayout) findViewById(R.id.bookTranslatorLinearLayout);

		bookPublished = (TextView) findViewById(R.id.bookPublished);
		bookNumber = (TextView) findViewById(R.id.bookNumber);
		bookWordNumber = (TextView) findViewById(R.id.bookWordNumber);
		bookFileSize = (TextView) findViewById(R.id.bookFileSize);

		currentPriceLinearLayout = (LinearLayout) findViewById(R.id.currentPriceLinearLayout);

		discountLinearLayout = (LinearLayout) findViewById(R.id.discountLinearLayout);

		bookFileSizeLinearLayout = (LinearLayout) findViewById(R.id.bookFileSizeLinearLayout);

		bookCopyrightll = (LinearLayout) findViewById(R.id.bookCopyrightll);

		bookPublishedll = (LinearLayout) findViewById(R.id.bookPublishedll);

		bookNumberll = (LinearLayout) findViewById(R.id.bookNumberll);

		bookWordNumberll = (LinearLayout) findViewById(R.id.bookWordNumberll);

		feedBackBtn = (TextView) findViewById(R.id.feedBackBtn);

		// Shows the stored favorite state right away, before the detail request returns.
		UpdateFavLogo(9,bookID,fav);
	}

	/**
	 * Queries the favorites DB for (current user, id, product 9) and picks the selected or normal
	 * background.
	 */
	private void  UpdateFavLogo(int cataid,int id,ImageButton item){
		boolean isFav = FavDBController.getInstance().isExistFav(UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getUserId(),id, 9,"");
		item.setBackgroundDrawable(isFav ?
				getResources().getDrawable(R.drawable.menu_favorite_btn_selected) :
				getResources().getDrawable(R.drawable.menu_favorite_btn_normal));
	}
	/**
	 * 获取图书详情
	 */
	private void getNetBookDetailJsonData() {
		// The loading panel is shown only when nothing has loaded yet, so a refresh on a later
		// onResume keeps the existing content on screen.
		if (bookInfo == null) {
			showLinkButHideInternetErrorAndContent();
		}


		RequestParams params=new RequestParams();
		params.add("bookID",String.valueOf(bookID));
		params.add("deviceTicket",DeviceUniqueUtil.getDeviceUniqueInfo(BookDetailsActivity.this));
		params.add("sessionKey",UserInfoShareprefrence.getInstance(this).getLocalSessionKey());
		// POSTs bookID, deviceTicket and sessionKey. The handler's callbacks run on the main
		// thread, so they can touch the views directly.
		HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/book/getBookDetail?",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					if(responseBody!=null)
					{
						String resp = new String(responseBody);
						// The payload is the response's obj field. If it is empty, nothing changes
						// and the loading panel stays visible.
						String jsonData = NewReturnDataUtil.getBaseObjectResult(resp).getObj();
						if (!TextUtils.isEmpty(jsonData)) {
							// Content is shown before parsing. A parse failure then hides every
							// panel through goneAll.
							showContentButHideLinkAndInternetError();

							try {
								// If parsing throws, bookInfo keeps its previous value: null on a
								// first load, or the last good details on a refresh.
								bookInfo = parse2Obj(jsonData);
							} catch (JSONException e) {
								e.printStackTrace();
								goneAll();
								Toast.makeText(BookDetailsActivity.this, "获取图书详情失败", Toast.LENGTH_SHORT).show();
							}
							if (bookInfo!=null) {
								setViewData(bookInfo);
								// Credits are fetched only for a logged-in user, and after
								// bookInfo is set, so isEnough is compared with the fresh credit
								// cost.
								if (UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLoginState()) {
									getTotalCredit();
								}
							} else {
								Toast.makeText(BookDetailsActivity.this, "获取图书详情失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any transport failure shows the error panel and hides the content, even when
				// details were already on screen.
				showInternetErrorButHideLinkAndContent();
			}

		});
	}

	/**
	 * 获取用户积分总分
	 */
	private void getTotalCredit() {
		RequestParams params=new RequestParams();
		params.add("sessionKey",UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLocalSessionKey());
		// POSTs only the session key and reads the "credits" field from the data payload.
		HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/credits/getTotalCredits?",params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				if (statusCode == 200) {
					if(responseBody!=null)
					{
						String resp = new String(responseBody);
						if(ResponseUtil.repIsOk2(resp))
						{
							String jsonData = ResponseUtil.getJsonData(resp);
							if (!TextUtils.isEmpty(jsonData)) {
								// fastjson's getIntValue gives 0 when "credits" is absent.
								int credit = JSON.parseObject(jsonData).getIntValue("credits");
								totalCredit=credit;

								if (bookInfo!=null) {

									// Example: the book costs 300 credits and the balance is 500,
									// so isEnough is true. With a balance of 200 it is false. If
									// bookInfo is null, isEnough keeps its last value.
									if (bookInfo.getCredits()<=totalCredit) {
										isEnough = true;
									} else {
										isEnough = false;
									}
								}
							}
						}
					}
				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this,0,null);
		// startService returns before the service is running, so the second check may still see
		// null. startDownLoadEvent registers the callback again before it adds a task.
		if (DownloadService.downLoadServiceImpl == null) {
			startService(new Intent(this, DownloadService.class));
		}
		if (DownloadService.downLoadServiceImpl != null) {
			DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downloadServiceCallback);
		}

		// Details are refetched on every resume, so returning from login, payment or BuyBookDialog
		// refreshes the buy status and the button.
		getNetBookDetailJsonData();
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this,0,null);
		if(rightTopPupoWindow != null && rightTopPupoWindow.isShowing()){
			rightTopPupoWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters the callback so the service no longer reaches this destroyed activity's
		// views.
		if (DownloadService.downLoadServiceImpl != null) {
			DownloadService.downLoadServiceImpl.removeDownLoadAndInstallCallback();
		}

		// Each dialog is dismissed, cancelled and set to null so no window stays attached to the
		// finished activity.
		if (installPayPluginDialog != null) {
			installPayPluginDialog.dismiss();
			installPayPluginDialog.cancel();
			installPayPluginDialog = null;
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
		if (examineDialog != null) {
			examineDialog.dismiss();
			examineDialog.cancel();
			examineDialog = null;
		}

		if (userLoginDialog != null) {
			userLoginDialog.dismiss();
			userLoginDialog.cancel();
			userLoginDialog = null;
		}

		if (shareDialog!=null) {
			shareDialog.dismiss();
			shareDialog.cancel();
			shareDialog = null;
		}

	}

	/**
	 * 显示用户登录对话框
	 */
	private void showUserLoginDialog(){
		try {
			// Replaces any existing login dialog, so at most one is open.
			if (userLoginDialog != null) {
				userLoginDialog.dismiss();
				userLoginDialog.cancel();
				userLoginDialog = null;
			}
			userLoginDialog = new BaseDialog(BookDetailsActivity.this, 1);
			userLoginDialog.show();
			userLoginDialog.setBtnName("登录", null, null);
			userLoginDialog.setTitleText("登录下载图书");
			userLoginDialog.setContent("书已经买过了，你要登录才能下载。");

			userLoginDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

				@Override
				public void onButtonClick(View upBtn) {
					// Opens the login screen with the session-key build info. On return, onResume
					// refetches details with the new session.
					SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(BookDetailsActivity.this).getSessionkeyBuildeInfo();
					IntentToUserManageActUtil.IntentToLoginAct(BookDetailsActivity.this,sessionKeyInfo);
					TransitionUtility.RightPushInTrans(BookDetailsActivity.this);

					userLoginDialog.dismiss();
					userLoginDialog.cancel();
					userLoginDialog = null;

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if (userLoginDialog != null) {
				userLoginDialog.dismiss();
				userLoginDialog.cancel();
				userLoginDialog = null;
			}
		}
	}

	/**
	 * 设置界面具体显示信息
	 *
	 * @param info
	 */
	private void setViewData(BookDetailInfo info) {
		// Decision table: buyStatus 3 gives processing. Status 1 or 2 gives openBook if the EPUB
		// file exists, otherwise downloadBook. Any other status picks free or buy from payType and
		// price.
		ButtonState contentButtonSta = null;

		if (bookInfo.getBuyStatus() == 3) {
			contentButtonSta = ButtonState.processing;
		}
		if (ifUserBuyCurrentBook()) {
			if (ifUserLocalHasEpubBook()) {
				contentButtonSta = ButtonState.openBook;
			} else {
				contentButtonSta = ButtonState.downloadBook;
				// For a bought book not yet on disk, a logged-out user with status 2 gets the
				// login dialog. This happens only while no payment has started in this activity.
				if (!UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLoginState() && !payed) {
					payed = false;
					if (info.getBuyStatus() == 2 && !UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLoginState()) {
						showUserLoginDialog();
					}
				}
			}
		} else {
			if (info.getBuyStatus() != 3) {
				// payType 0 or 1 with a price that parses to 0 (e.g. "0.00") gives
				// freeDownloadBook. Every other combination, including payType 2, gives buyBook.
				if (info.getPayType() == 0 && Double.valueOf(bookInfo.getCuPrice()) == 0) {
					contentButtonSta = ButtonState.freeDownloadBook;
				} else if (info.getPayType() == 1 && Double.valueOf(bookInfo.getCuPrice()) == 0) {
					contentButtonSta = ButtonState.freeDownloadBook;
				} else if (info.getPayType() == 2) {
					contentButtonSta = ButtonState.buyBook;
				} else {
					contentButtonSta = ButtonState.buyBook;
				}
			}
		}

		// Applies the chosen state first. For states other than processing and openBook,
		// setCurrentProgressButtonStateBook below may refine it.
		TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, contentButtonSta, null, null);

		downLoadDetail = new DownLoadDetailVO();
		downLoadDetail.setDownloadstatus(1);
		// Record handed to the download system, with id, title, size, version and the detail
		// object as its class data. The tag built below carries the user, cover and URL.
		downLoadDetail.setId(Integer.valueOf(String.valueOf(info.getId())));
		downLoadDetail.setDescription(info.getIntroduce());
		downLoadDetail.setTitle(info.getCnTitle());
		downLoadDetail.setProductid(9);
		downLoadDetail.setSize(info.getSize());
		downLoadDetail.setPubversion(String.valueOf(info.getVer()));
		downLoadDetail.setClazz(info);
		downLoadDetail.setNewItem(false);

		// Restores the download id cached by an earlier downloadEpubBook, so a task started on a
		// previous visit keeps the same id.
		if (BookUtil.ifFileExists(this, bookID + "_downLoadDetail.o")) {
			DownLoadDetailVO downLoadDetailTemp = BookUtil.readerObjectFromCache(this, DownLoadDetailVO.class, bookID + "_downLoadDetail.o");
			if (downLoadDetailTemp != null) {
				downLoadDetail.setDownLoadId(downLoadDetailTemp.getDownLoadId());
			}
		}

		DownLoadViewTagVO downLoadViewTag = new DownLoadViewTagVO();
		downLoadViewTag.setCurrentState(DownLoadViewTagVO.State_WaitingDownLoad);
		downLoadViewTag.setUserId(UserInfoShareprefrence.getInstance(this).getUserId());
		downLoadViewTag.setProductId(9);
		downLoadViewTag.setTitle(bookInfo.getCnTitle());
		downLoadViewTag.setObjectData(bookInfo);
		downLoadViewTag.setImage(bookInfo.getCoverImage());

		// Restores the cached download URL. The service callbacks match events by URL and pause
		// needs it, so this lets an existing task still drive the button after the activity is
		// reopened.
		if (BookUtil.ifFileExists(this, bookID + "_downLoadTagView.o")) {
			DownLoadViewTagVO downLoadViewTagTemp = BookUtil.readerObjectFromCache(this, DownLoadViewTagVO.class, bookID + "_downLoadTagView.o");
			if (downLoadViewTagTemp != null) {
				downLoadViewTag.setDownloadUrl(downLoadViewTagTemp.getDownloadUrl());

			}
		}
		if (bookInfo.getBuyStatus()!=3) {
			if (contentButtonSta != ButtonState.Open && contentButtonSta != ButtonState.openBook) {
				// TextProgressBarStateUtil refines the state from the download record and tag
				// together with the free price, bought and free-book flags.
				TextProgressBarStateUtil.setCurrentProgressButtonStateBook(BookDetailsActivity.this, textProgressBar, downLoadDetail, downLoadViewTag, null, (Double.valueOf(bookInfo.getCuPrice())== 0), ifUserBuyCurrentBook(), false, bfPreferences.getIsFree());
			}
		}

		// The click listener, downloadEpubBook and every service callback read this tag, so it
		// must be set before any of them runs.
		textProgressBar.setTag(downLoadViewTag);
		if (!TextUtils.isEmpty(bookInfo.getIntroduce()))
		{
			bookIntroduce.setText(bookInfo.getIntroduce());
		} else {
			bookIntroduce.setVisibility(View.GONE);
		}
		bitmapUtil.display(bookImage, bookInfo.getCoverImage());
		bookName.setText(bookInfo.getCnTitle());
		StringBuffer sb = new StringBuffer();
		// Shows "writeType：author".
		writeTypeBookAuthor.setText(sb.append(bookInfo.getWriteType()).append("：").append(bookInfo.getAuthor()).toString());

		// The paper price is drawn struck through next to the e-book price.
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPrice.setText("纸书:" + bookInfo.getOrgPrice() + "元");
		// Example: 300 credits and price 12.5 give "300积分 / 12.5 元".
		currentPrice.setText(bookInfo.getCredits() + "积分" + " / " + bookInfo.getCuPrice() + " 元");

		if (TextUtils.isEmpty(bookInfo.getPress())) {
			bookCopyrightll.setVisibility(View.GONE);
		} else {
			bookCopyrightll.setVisibility(View.VISIBLE);
			bookCopyright.setText(bookInfo.getPress());
		}

		if (TextUtils.isEmpty(bookInfo.getBookPrintDate())) {
			bookPublishedll.setVisibility(View.GONE);
		} else {
			bookPublishedll.setVisibility(View.VISIBLE);
			bookPublished.setText(bookInfo.getBookPrintDate());
		}

		if (TextUtils.isEmpty(bookInfo.getIsbn())) {
			bookNumberll.setVisibility(View.GONE);
		} else {
			bookNumberll.setVisibility(View.VISIBLE);
			bookNumber.setText(bookInfo.getIsbn());
		}

		if (TextUtils.isEmpty(bookInfo.getWordCount())) {
			bookWordNumberll.setVisibility(View.GONE);
		} else {
			bookWordNumberll.setVisibility(View.VISIBLE);
			// The word count is shown with the 万 (ten-thousand) suffix, e.g. "25万".
			bookWordNumber.setText(bookInfo.getWordCount() + "万");
		}

		// A zero price hides the price and discount rows and labels the book 免费 for payType 0 or
		// 限时免费 for payType 1. Other payType values keep the layout's text.
		if (Double.valueOf(bookInfo.getCuPrice()) == 0) {
			discountLinearLayout.setVisibility(View.GONE);
			currentPriceLinearLayout.setVisibility(View.GONE);
			if (bookInfo.getPayType() == 0) {
				freeBook.setText("免费");
			} else if (bookInfo.getPayType() == 1) {
				freeBook.setText("限时免费");
			}
			freeBook.setVisibility(View.VISIBLE);

		} else {
			currentPriceLinearLayout.setVisibility(View.VISIBLE);
			// The discount comes from divide(current, original). For example, 12 and 30 give "4".
			discount.setText(divide(bookInfo.getCuPrice(), bookInfo.getOrgPrice()));
			discountLinearLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(bookInfo.getTranslator())) {
			bookTranslatorLinearLayout.setVisibility(View.GONE);
		} else {
			bookTranslatorLinearLayout.setVisibility(View.VISIBLE);
			booktranslator.setText(bookInfo.getTranslator());
		}

		if (TextUtils.isEmpty(bookInfo.getEnTitle())) {
			bookNameEN.setVisibility(View.GONE);
		} else {
			bookNameEN.setText(bookInfo.getEnTitle());
		}

		if (TextUtils.isEmpty(bookInfo.getSize())) {
			bookFileSizeLinearLayout.setVisibility(View.GONE);
		} else {
			bookFileSize.setText(bookInfo.getSize());
		}

		// The listener is replaced on each refresh. It needs a connection before opening the
		// book-request feedback form.
		feedBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckInternet.getInstance(BookDetailsActivity.this).checkInternet()) {
					CheckInternet.netDialog(BookDetailsActivity.this);
				} else {
					IntentUtil.goFeedBackAct(BookDetailsActivity.this, "我还想要看这些书：", true);
					TransitionUtility.RightPushInTrans(BookDetailsActivity.this);
				}
			}
		});

	}

	/**
	 * TextProgressBar点击事件
	 *
	 */
	private class TextProgressBarOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			StatisticsUtil.UMStatistics(BookDetailsActivity.this, "图书购买购买按钮");

			TextProgressBar bar = (TextProgressBar) v;
			// Re-runs the file check to refresh epubFilePath, then opens the reader with the path
			// and the path without its extension, e.g. ".../9/57/57.epub" and ".../9/57/57".
			if (bar.getButtonStateTag() == ButtonState.openBook) {
				ifUserLocalHasEpubBook();

				if (!TextUtils.isEmpty(epubFilePath) && new File(epubFilePath).exists()) {
					Intent intent = EpubDetailActivity.getStartIntent(BookDetailsActivity.this, epubFilePath, epubFilePath.substring(0, epubFilePath.lastIndexOf(".")), String.valueOf(bookID), bookInfo.getCnTitle(), null);
					startActivity(intent);
					return;
				} else {
					// There is no return after this toast, so the click continues into the network
					// checks and download flow below.
					Toast.makeText(BookDetailsActivity.this, "图书解析失败,请重新下载本书", Toast.LENGTH_SHORT).show();
				}
			} else if (bar.getButtonStateTag() == ButtonState.shareGetBook) {
				showShareDialog();
				return;
			}

			if (!CheckInternet.getInstance(BookDetailsActivity.this).checkInternet()) {
				Toast.makeText(BookDetailsActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
			} else {
				// When downloads on mobile data are not allowed, any connection other than Wi-Fi
				// shows the limit dialog and stops here.
				if (!AppUseStateShareService.getInstance(BookDetailsActivity.this).get3GNetLimitState()) // 未允许移动网络下载时，非WiFi网络先提示
				{
					AppNetAuthority.NetAuthority netAuthor = CheckInternet.getInstance(BookDetailsActivity.this).JudgeCurrentNetState();
					if (!netAuthor.equals(AppNetAuthority.NetAuthority.WifiConnect)) {
						ConstantDialog.showNetLimitDialog(BookDetailsActivity.this);
						return;
					}
				}
				if (bar.getButtonStateTag() == ButtonState.DownLoading) {
					pauseDownLoadEvent((DownLoadViewTagVO) bar.getTag());
				} else // 进行点击事件
				{
					// An order stored by requestOrderExamine for this user and book takes priority
					// over the button state. It is decrypted and verified again, so a payment
					// whose verification failed earlier is retried.
					String buyOrderFileName = BookUtil.getBuyOrderFileName(UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getUserId(), bookID);
					if (BookUtil.readerBuyOrderListFromKey(BookDetailsActivity.this, ConstantData.BUY_ORDER_LIST_FILE_NAME, buyOrderFileName)) {
						String currentBookOrderInfoStr = BookUtil.readerData(BookDetailsActivity.this, buyOrderFileName, buyOrderFileName);
						if (currentBookOrderInfoStr != null) {
							try {
								currentBookOrderInfoStr = AESUtil.Decrypt(currentBookOrderInfoStr, "AES_KEY_16_BYTES");
								requestOrderExamine(currentBookOrderInfoStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (bar.getButtonStateTag() == ButtonState.shareedDownLoadBook) {
						StatisticsUtil.UMStatistics(BookDetailsActivity.this, "图书分享获取图书");
						getFreeBook();
					} else if (bar.getButtonStateTag() == ButtonState.buyBook) {
						Intent intent = new Intent();
						intent.setClass(BookDetailsActivity.this, BuyBookDialog.class);
						intent.putExtra("bookName", bookInfo.getCnTitle());
						intent.putExtra("bookID", String.valueOf(bookID));
						intent.putExtra("totalCredit", totalCredit);
						intent.putExtra("creditOfBook", bookInfo.getCredits());
						intent.putExtra("priceOfBook", bookInfo.getCuPrice());
						startActivityForResult(intent, 1000);
					} else if (!UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getLoginState() && AppUseStateShareService.getInstance(BookDetailsActivity.this).isFirstAlertLoginBook()) {
						AppUseStateShareService.getInstance(BookDetailsActivity.this).setFirstAlertLoginBookStatus();
						EpocketUserManageConstantDialog.unLoginNewDialog(BookDetailsActivity.this, "注册或登录账户，购买图书更优惠，并且多设备同步购买记录，永不丢失。");
					} else {
						getNetBookDownloadUrl();
					}
				}
			}
		}
	}

	/**
	 * Exchanges credits for the book. The button is disabled and a non-cancellable progress dialog
	 * is shown until either callback runs.
	 */
	private void buyBookWithCredit()
	{
		StatisticsUtil.UMStatistics(this, "图书积分兑换");
		// This local dialog hides the dialog field inside this method.
		final android.app.ProgressDialog dialog = ContentLoadingProgressDialog.show(this, null, "正在换购", false, false);
		dialog.show();

		textProgressBar.setEnabled(false);

		RequestParams params=new RequestParams();
		params.add("bookID",String.valueOf(bookID));
		params.add("sessionKey",UserInfoShareprefrence.getInstance(this).getLocalSessionKey());
		params.add("deviceTicket", DeviceUniqueUtil.getDeviceUniqueInfo(this));
		params.add("clientVer",PhoneInfoUtils.getInstance(this).getAppVersionNum());
		params.add("clientType","android");
		HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/book/creditsExchangeBook?",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				textProgressBar.setEnabled(true);
				dialog.dismiss();
				if (statusCode==200) {
					if (responseBody!=null) {
						String resp = new String(responseBody);
						if (ResponseUtil.repIsOk2(resp)) {
							String errorCode = JSON.parseObject(resp).getString("errorCode");

							// Code "0" means the exchange succeeded. A VO with buyStatus 1 and
							// downLoadItemId equal to bookID is built locally and the download
							// starts. "1100" shows a processing toast, and other codes are silent.
							if (TextUtils.equals(errorCode,"0")) {
								BookAndItemIsExistVO vo = new BookAndItemIsExistVO();

								vo.setAllPropNull(true);
								vo.setChecked(true);
								vo.setBuyStatus(1);
								vo.setDownLoadItemId((bookID));
								downloadEpubBook(vo);
							} else if (TextUtils.equals(errorCode,"1100")) {
								Toast.makeText(BookDetailsActivity.this, "处理中...", Toast.LENGTH_LONG).show();
							}
						}

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				textProgressBar.setEnabled(true);
				dialog.dismiss();
			}
		});
	}

	private void getFreeBook()
	{
		// Requests the free book with bookid, deviceTicket, clientVer and sessionKey in the query
		// string.
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2?m=getFreeBook&"+"bookid="+bookInfo.getId()+"&deviceTicket=" + DeviceUniqueUtil.getDeviceUniqueInfo(this) + "&clientVer=" + PhoneInfoUtils.getInstance(this).getAppVersionNum() + "&sessionKey=" + UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String resp = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resp);
					JSONObject resultObj = jsonObject.getJSONObject("resultObj");
					if(resultObj.getBoolean("result")){
						String jsonString = jsonObject.getString("obj");
						if (!TextUtils.isEmpty(jsonString)) {
							JSONObject obj = new JSONObject(jsonString);
							obj.getInt("bookid");
							int buyStatus = obj.getInt("buyStatus");
							boolean downFreeBook=obj.getBoolean("downFreebook");
							int downLoadItemId = obj.getInt("downLoadItemId");
							boolean isAllPropNull = obj.getBoolean("isAllPropNull");
							boolean isChecked = obj.getBoolean("isChecked");
							// Stores whether a free download was granted. When it was not, the
							// shared flag is cleared as well.
							bfPreferences.setIsFree(downFreeBook);
							if (!downFreeBook) {
								bfPreferences.setSharedbook(false);
							}
							BookAndItemIsExistVO vo = new BookAndItemIsExistVO();
							vo.setAllPropNull(isAllPropNull);
							vo.setChecked(isChecked);
							vo.setBuyStatus(buyStatus);
							vo.setDownLoadItemId(downLoadItemId);
							// Builds the VO from the server's fields and hands it to
							// downloadEpubBook.
							downloadEpubBook(vo);
						}
					}else{
						String msg ="获取免费图书失败";
						// The toast uses the server's reason when one is present, otherwise a
						// generic failure message.
						if(resultObj.has("reason")){
							msg = resultObj.getString("reason");
						}
						if (resultObj.has("errorCode") && resultObj.getString("errorCode").equals("001")) {
							// 现在没有免费图书
							bfPreferences.setIsFree(false);
						}
						Toast.makeText(BookDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(BookDetailsActivity.this, "获取免费图书失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void startShareBook(boolean isFrends)
	{
		// Shares an invite link carrying the session key. isFrends is true for the first share
		// button and false for the second.
		WeChatShareUtil.shareInviteCode2WeChat(this, isFrends, com.obleren.epocket.constants.HttpConstants.DEFAULT_HOST_URL + "/JqueryEpocket/gift/index.html?sessionKey=" + UserInfoShareprefrence.getInstance(this).getLocalSessionKey(), new WeChatShareUtil.ShareCallback() {

			/**
			 * 分享成功的回调
			 */
			@Override
			public void onSuccess() {
				Toast.makeText(BookDetailsActivity.this, "成功分享。", Toast.LENGTH_SHORT).show();
				// A successful share records the shared flag and switches the button to
				// shareedDownLoadBook, so the next click calls getFreeBook.
				bfPreferences.setSharedbook(true);
				TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.shareedDownLoadBook, null, null);
			}

			/**
			 * 取消分享的回调
			 */
			@Override
			public void onCancel() {
				Toast.makeText(BookDetailsActivity.this, "分享被取消", Toast.LENGTH_SHORT).show();
			}

			/**
			 * 分享失败的回调
			 */
			@Override
			public void onError() {
				Toast.makeText(BookDetailsActivity.this, "分享被拒绝", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取网络图书下载路径
	 */
	private void getNetBookDownloadUrl() {
		// The download check sends the book id, the current book version, the session and the
		// device. The button stays disabled until a callback re-enables it.
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2?m=getBookAndItemIsExist&downloadFileType=book&systemId=" + systemID + "&bookid=" + bookID + "&cBookVer=" + bookInfo.getVer() + "&sessionKey=" + UserInfoShareprefrence.getInstance(this).getLocalSessionKey() + "&deviceTicket=" + deviceTicket + "&BookDownType=1";
		textProgressBar.setEnabled(false);
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				textProgressBar.setEnabled(true);
				if (statusCode == 200) {
					String resp = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(resp);
						JSONObject resultObj = (JSONObject) jsonObject.get("resultObj");
						boolean result = (Boolean) resultObj.get("result");
						if (result) {
							String jsonData = NewReturnDataUtil.getBaseObjectResult(resp).getObj();
							JSONObject objJsonObject = new JSONObject(jsonData);
							// In a successful response, errorCode "10002" means payment is needed,
							// and userBuyInfo is the order string handed to pay. Other error codes
							// do nothing. Without an errorCode, the payload is the download VO.
							if (objJsonObject.has("errorCode"))
							{
								String errorCode = (String) objJsonObject.get("errorCode");

								if (errorCode != null && "10002".equals(errorCode)) {
									gotoPayBook(objJsonObject.getString("userBuyInfo"));
								}
							} else {
								BookAndItemIsExistVO bookAndItemIsExistVO = BookUtil.getJsonDataToObject(gson, BookAndItemIsExistVO.class, jsonData);
								if (!TextUtils.isEmpty(bookAndItemIsExistVO.getDownloadReason())) {
									Toast.makeText(BookDetailsActivity.this, bookAndItemIsExistVO.getDownloadReason(), Toast.LENGTH_SHORT).show();
								}
								downloadEpubBook(bookAndItemIsExistVO);
							}
						} else {
							// When the result is false, "10001" opens the login dialog and other
							// codes show the server's reason. Every false result is also sent to
							// the error log.
							if (resultObj.has("errorCode")) {
								if (((String) resultObj.get("errorCode")).equals("10001")) {
									showUserLoginDialog();
								} else {
									Toast.makeText(BookDetailsActivity.this, resultObj.getString("reason"), Toast.LENGTH_SHORT).show();
								}
							} else if (resultObj.has("reason")) {
								Toast.makeText(BookDetailsActivity.this, resultObj.getString("reason"), Toast.LENGTH_SHORT).show();
							}
							EpocketLogReporter.getInstance(BookDetailsActivity.this).createErrorLog(BookDetailsActivity.class, "100", "getNetBookDownloadUrl_onSuccess:", "responseBody:" + resp, new Exception("result is false"));
						}
					} catch (Exception e) {
						Toast.makeText(BookDetailsActivity.this, "下载校验验证失败，未知错误，请联系客服...", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						EpocketLogReporter.getInstance(BookDetailsActivity.this).createErrorLog(BookDetailsActivity.class, "100", "getNetBookDownloadUrl_onSuccess_try_catch:", "responseBody:" + resp, e);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(BookDetailsActivity.this, "下载校验验证失败，无法连接到网络，请检查后重试...", Toast.LENGTH_SHORT).show();
				textProgressBar.setEnabled(true);
				if (error != null) {
					EpocketLogReporter.getInstance(BookDetailsActivity.this).createErrorLog(BookDetailsActivity.class, "100", "getNetBookDownloadUrl_onFailure:", "statusCode:" + statusCode, new Exception(error));
				} else {
					EpocketLogReporter.getInstance(BookDetailsActivity.this).createErrorLog(BookDetailsActivity.class, "100", "getNetBookDownloadUrl_onFailure:", "statusCode:" + statusCode, new Exception("无明确错误"));
				}
			}
		});
	}

	/**
	 * 判断是否购买
	 *
	 * @return
	 */
	private boolean ifUserBuyCurrentBook() {
		// Maps buyStatus 1 and 2 to bought. 0, 3 and any other value count as not bought.
		boolean flag = false;
		if (bookInfo.getBuyStatus() == 0) {
			flag = false;
		} else if (bookInfo.getBuyStatus() == 1) {
			flag = true;
		} else if (bookInfo.getBuyStatus() == 2) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断本地是否有本书
	 *
	 * @return
	 */
	private boolean ifUserLocalHasEpubBook() {
		// Two candidate locations, each <root>/9/<bookID>/<bookID>.epub: the app download folder
		// is checked first, then the system download folder.
		String fileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9" + File.separator + bookID + File.separator + bookID + ".epub";
		String fileUrl_back = InitDataUtil.getInstance().getSysDownloadFilePath() + File.separator + "9" + File.separator + bookID + File.separator + bookID + ".epub";
		File file = new File(fileUrl);
		File file_back = new File(fileUrl_back);

		if (!file.exists() && !file_back.exists()) {
			return false;
		} else {
			if (file.exists()) {
				epubFilePath = fileUrl;
			} else {
				epubFilePath = fileUrl_back;
			}
			return true;
		}
	}

	/**
	 * @param bookAndItemIsExistVO BookAndItemIsExistVO
	 */
	private void downloadEpubBook(BookAndItemIsExistVO bookAndItemIsExistVO) {
		int buyStatus = bookAndItemIsExistVO.getBuyStatus();

		// buyStatus 0 does nothing at all. Status 1 forces the downloadBook state first, so the
		// switch below starts the download. Other non-zero statuses keep the current state.
		if (buyStatus != 0) {
			if (buyStatus == 1) // 可下载
			{
				TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.downloadBook, null, null);
			}
			// 下载图书封面
			try {
				// The cover is fetched alongside the package, and the result is ignored.
				BookUtil.downloadBookImage(bookInfo.getCoverImage(), bookID, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> fileResponseInfo) {
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 下载图书包
			if (bookAndItemIsExistVO != null) {
				// getUrlDownloadItemID later reads downLoadItemId back from this URL and needs an
				// '&' after its value, so downLoadItemId must not be the last parameter.
				String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/"
						+ "DownloadServlet?m=DownloadItemBookPacket&downloadFileType=book" + "&systemId="
						+ systemID + "&downLoadItemId=" + bookAndItemIsExistVO.getDownLoadItemId()
						+ "&buyStatus=" + bookAndItemIsExistVO.getBuyStatus() + "&sessionKey="
						+ UserInfoShareprefrence.getInstance(this).getLocalSessionKey()
						+ "&deviceTicket=" + deviceTicket + "&bookid="+bookID;
				// Updates the tag set by setViewData in place, then caches both objects so
				// setViewData on a later visit restores the URL and id.
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				downLoadViewTagVO.setDownloadUrl(url);
				downLoadViewTagVO.setId(bookAndItemIsExistVO.getDownLoadItemId());
				downLoadDetail.setDownLoadId(bookAndItemIsExistVO.getDownLoadItemId());
				BookUtil.writeObjectToCache(this, downLoadDetail, bookID + "_downLoadDetail.o");
				BookUtil.writeObjectToCache(this, downLoadViewTagVO, bookID + "_downLoadTagView.o");

				// downloadBook, freeDownloadBook, continueDownload, preDownLoading and
				// shareedDownLoadBook start the task, and DownLoading pauses it. Any other state,
				// such as buyBook or openBook, does nothing.
				ButtonState buttonState = (ButtonState) textProgressBar.getButtonStateTag();
				if (buttonState != null) {
					switch (buttonState) {
						case downloadBook: {
							startDownLoadEvent(downLoadViewTagVO);
							break;
						}
						case freeDownloadBook:
						{
							startDownLoadEvent(downLoadViewTagVO);
							break;
						}
						case DownLoading: {
							pauseDownLoadEvent(downLoadViewTagVO);
							break;
						}
						case continueDownload: {
							startDownLoadEvent(downLoadViewTagVO);
							break;
						}
						case preDownLoading: {
							startDownLoadEvent(downLoadViewTagVO);
							break;
						}
						case shareedDownLoadBook:
						{
							startDownLoadEvent(downLoadViewTagVO);
							break;
						}

						default: {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 获取验证Dialog
	 *
	 * @param resultStr
	 */
	private void getExamineDialog(final String resultStr) {

		try {
			// Replaces any earlier prompt. show() followed at once by dismiss() leaves the dialog
			// built but hidden until a verification failure shows it.
			if (examineDialog != null) {
				examineDialog.dismiss();
				examineDialog = null;
			}
			examineDialog = new BaseDialog(BookDetailsActivity.this, 1);
			examineDialog.show();
			examineDialog.dismiss();
			examineDialog.setBtnName("验证", null, null);
			examineDialog.setTitleText("图书购买成功");
			examineDialog.setContent("由于安全原因，还需要进行一次验证。\n（若验证失败请检查网络状况，或联系客服处理）。");

			examineDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

				@Override
				public void onButtonClick(View upBtn) {
					// Retries verification with the same payment result string.
					requestOrderExamine(resultStr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			if (examineDialog != null) {
				examineDialog.dismiss();
				examineDialog = null;
			}
		}
	}

	/**
	 * 订单校验
	 *
	 * @param resultStr
	 */
	private void requestOrderExamine(final String resultStr) {

		Result result = new Result(resultStr);

		// Only payment status "9000" continues. Any other result string is ignored here without a
		// message.
		if (TextUtils.equals(result.resultStatus, "9000")) {
			JSONObject json = result.string2JSON(resultStr, "&");
			try {
				// The encrypted result is saved under a per-user, per-book name and registered in
				// the buy-order list before the request. This lets a click on the button retry
				// verification after a failure or restart.
				String buyOrderFileName = BookUtil.getBuyOrderFileName(UserInfoShareprefrence.getInstance(this).getUserId(), bookID);
				BookUtil.appendSharedPreferences(this, buyOrderFileName, buyOrderFileName, ConstantData.BUY_ORDER_LIST_FILE_NAME);
				BookUtil.saveData(this, buyOrderFileName, AESUtil.Encrypt(resultStr, "AES_KEY_16_BYTES"), buyOrderFileName);
				// Strips the quotes that the payment result keeps around the trade number.
				String out_trade_no = json.getString("out_trade_no").replace("\"", "");
				// The user, device, trade number and book id are encrypted into a single param
				// value.
				String urlParam = AESUtil.Encrypt("userId=" + UserInfoShareprefrence.getInstance(this).getUserId() + "&deviceTicket=" + deviceTicket + "&out_trade_no=" + out_trade_no + "&bookid="+bookID, "AES_KEY_16_BYTES");
				final String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2?m=checkUserOrderNum&downloadFileType=book&param=" + urlParam + "&sessionKey=" + UserInfoShareprefrence.getInstance(this).getLocalSessionKey() + "&deviceTicket=" + DeviceUniqueUtil.getDeviceUniqueInfo(this);
				dialog.show();
				textProgressBar.setEnabled(false);
				HttpUtil.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (dialog != null) {
							dialog.dismiss();
						}
						textProgressBar.setEnabled(true);
						if (statusCode == 200) {
							String resp = new String(responseBody);
							if (!TextUtils.isEmpty(resp) && !TextUtils.equals(resp, "null")) {
								try {
									JSONObject jsonObject = new JSONObject(resp);
									JSONObject resultObj = (JSONObject) jsonObject.get("resultObj");
									boolean result = (Boolean) resultObj.get("result");
									if (result) {
										String jsonData = NewReturnDataUtil.getBaseObjectResult(resp).getObj();
										// The saved order is cleared under this name, so it has to
										// match the name BookUtil.getBuyOrderFileName gave when
										// the order was stored.
										String buyOrderFileName = String.valueOf(bookID) + "_" + UserInfoShareprefrence.getInstance(BookDetailsActivity.this).getUserId() + "_buyOrder";
										TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.downloadBook, null, null);

										BookUtil.deleteSharedPreferences(BookUtil.getEditor(BookDetailsActivity.this, buyOrderFileName));
										BookUtil.deleteKeyData(BookDetailsActivity.this, ConstantData.BUY_ORDER_LIST_FILE_NAME, buyOrderFileName);
										// Once the order is confirmed, the saved record and its
										// list entry are removed and the returned VO is passed to
										// downloadEpubBook.
										downloadEpubBook(BookUtil.getJsonDataToObject(gson, BookAndItemIsExistVO.class, jsonData));
									} else {
										// A false result is logged. The retry prompt is shown only
										// when the server included an errorCode.
										EpocketLogReporter.getInstance(BookDetailsActivity.this).createErrorLog(BookDetailsActivity.class, "100", "requestOrderExamine_onSuccess:", "responseBody:" + resp, new Exception("result is false"));
										if (resultObj.has("errorCode")) {
											if (examineDialog != null) {
												if (!examineDialog.isShowing())
													examineDialog.show();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(BookDetailsActivity.this, "订单校验失败，未知错误，请联系客服！", Toast.LENGTH_SHORT).show();
									ExceptionUtil.reportError2UMeng(BookDetailsActivity.class, 100L, "requestOrderExamine_onSuccess_try_catch:" + new String(responseBody), e, BookDetailsActivity.this);
								}
							} else {
								ExceptionUtil.reportError2UMeng(BookDetailsActivity.class, 100L, "requestOrderExamine_onSuccess_status_error:" + new String(responseBody), new Exception("requestOrderExamine_onSuccess_status error"), BookDetailsActivity.this);
								Toast.makeText(BookDetailsActivity.this, "订单校验失败，服务器错误，请联系客服！", Toast.LENGTH_SHORT).show();
							}
						} else {
							// A non-200 status that still reaches onSuccess also offers the retry
							// prompt.
							if (examineDialog != null) {
								if (!examineDialog.isShowing())
									examineDialog.show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						textProgressBar.setEnabled(true);
						if (dialog != null) {
							dialog.dismiss();
						}
						if (examineDialog != null) {
							if (!examineDialog.isShowing())
								examineDialog.show();
						}

						// Status 500 shows a server-error message; any other failure status is
						// reported as a network problem.
						if (statusCode != 500) {
							Toast.makeText(BookDetailsActivity.this, "订单校验失败，网络无法连接，请检查后重试...", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BookDetailsActivity.this, "订单校验失败，服务器错误，请联系客服！", Toast.LENGTH_SHORT).show();
						}
						ExceptionUtil.reportError2UMeng(BookDetailsActivity.class, 100L, "requestOrderExamine_onFailure", new Exception(error), BookDetailsActivity.this);
					}
				});
				// The prompt is built after the request is sent. The response callbacks run later
				// on the main thread, so the prompt exists by the time a failure path checks it.
				getExamineDialog(resultStr);
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionUtil.reportError2UMeng(BookDetailsActivity.class, 100L, "requestOrderExamine_http_try_catch", e, BookDetailsActivity.this);
			}
		}
	}

	/**
	 * 支付宝检验支付工具的完成安装
	 *
	 * @return boolean
	 */
	private boolean checkPayToolStatus() {
		PackageInfo mAlipay = null;
		try {
			mAlipay = getPackageManager().getPackageInfo("com.alipay.android.app", 0);
		} catch (PackageManager.NameNotFoundException e) {
			mAlipay = null;
			e.printStackTrace();
		}

		// The check needs the package to be installed with versionCode 30 or higher. For example,
		// an installed versionCode of 29 gives false, and onActivityResult then offers the install
		// dialog.
		return mAlipay != null && mAlipay.versionCode >= 30;
	}

	/**
	 * 跳转到支付宝界面 调取支付宝支付
	 */
	private void gotoPayBook(String aliPayDataStr) {
		pay(aliPayDataStr);
	}

	private void changeButtonSta() {
		if (textProgressBar != null) {
			// Fallback state after a failed download or unzip: a zero price gives
			// freeDownloadBook, and any other price gives downloadBook.
			if (Double.valueOf(bookInfo.getCuPrice()) == 0) {
				TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.freeDownloadBook, null, null);
			} else {
				TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.downloadBook, null, null);
			}
		}
	}

	/**
	 * call alipay sdk pay. 调用支付宝支付
	 *
	 */
	private void pay(final String aliPayDataStr) {
		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread and posts
		// its result string to handler as an RQF_PAY message.
		if (!isPaying) {
			// 添加新线程
			new Thread() {
				public void run() {
					payed = true;
					isPaying = true;

					PayTask alipay = new PayTask(BookDetailsActivity.this);
					String result = alipay.pay(aliPayDataStr, true);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 显示安装支付宝客户端Dialog
	 */
	private void showInstallApkDialog() {
		// A new dialog is built only when none is currently showing.
		if (installPayPluginDialog == null || !installPayPluginDialog.isShowing()) {
			installPayPluginDialog = new BaseDialog(BookDetailsActivity.this, 1);
			installPayPluginDialog.show();
			installPayPluginDialog.setBtnName(null, "取消", "快速安装");
			installPayPluginDialog.setBtnName("快速安装", null, null);
			installPayPluginDialog.setTitleText("安装快捷支付");
			installPayPluginDialog.setContent("一键安装支付宝快捷支付服务，轻松购书。");

			installPayPluginDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

				@Override
				public void onButtonClick(View upBtn) {
					try {
						// Copies the bundled installer from assets to SdCardDataPackPath and opens
						// it with the package installer. If the copy throws, no installer is
						// opened, and the dialog is closed either way.
						InputStream is = getResources().getAssets().open("alipay_msp.apk");
						File file = new File(InitDataUtil.SdCardDataPackPath + File.separator + "alipay_msp.apk");
						copyAPKFile(is, file);

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}

					installPayPluginDialog.dismiss();

				}
			});
		}
	}

	/**
	 * 从Asset目录 下拷贝APK文件
	 *
	 * @param is
	 *            InputStream
	 * @param file
	 *            File
	 */
	private void copyAPKFile(InputStream is, File file) {

		FileOutputStream fos = null;

		try {
			// createNewFile does not fail when the file exists, and FileOutputStream truncates it,
			// so a stale copy is overwritten.
			file.createNewFile();
			fos = new FileOutputStream(file);

			byte[] temp = new byte[1024];
			int i = 0;
			// Copies in 1 KB chunks until read returns no bytes. Both streams are closed
			// afterwards, including the one passed in.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
		try {
			// Caches bookInfo under the download id. The unzip callbacks read the id back out of
			// the URL, load this object and compare its id with the current book.
			BookUtil.writeObjectToCache(this, bookInfo, String.valueOf(downLoadDetail.getDownLoadId()));
			// The package is saved as <download id>.zip in getDownloadFilePath.
			String downLoadFileName = downLoadViewTagVO.getId() + ".zip";
			String urlPath = downLoadViewTagVO.getDownloadUrl();
			String tempPath = getDownloadFilePath();
			// The callback is registered again just before adding the task. If the service is not
			// bound yet, nothing is queued and the button stays enabled.
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(tempPath);
				DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downloadServiceCallback);
				DownloadService.downLoadServiceImpl.addDownloadTask(urlPath, downLoadViewTagVO.getId(), UserInfoShareprefrence.getInstance(this).getUserId(), downLoadFileName, downLoadViewTagVO);
				textProgressBar.setEnabled(false);
			}
		} catch (RemoteException e1) {
		}

	}

	private String getDownloadFilePath()
	{
		// Same folder as the first EPUB candidate in ifUserLocalHasEpubBook: <download
		// root>/9/<bookID>.
		return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9" + File.separator + bookID;
	}

	/**
	 * 停止下载
	 */
	private void pauseDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
		Log.d("qq", "pauseDownLoadEvent");
		// The button switches to continueDownload before the service confirms. It stays disabled
		// until onPauseDownLoadTaskOnUIThread re-enables it.
		TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.continueDownload, null, null);
		try {
			String urlPath = downLoadViewTagVO.getDownloadUrl();
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.pauseTask(urlPath);
				textProgressBar.setEnabled(false);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * 下载监听
	 */
	public DownLoadAndInstallCallback downloadServiceCallback = new DownLoadAndInstallCallback(this) {

		// Drops progress updates that do not increase and is reset when a task starts. For
		// example, updates 10, 25, 20 leave the bar at 25.
		int lastProgress = 0;

		@Override
		public void onStartDownLoadOnUIThread(String url) {

			lastProgress = 0;
			DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
			// Every callback first checks that the event URL equals the tag's URL, so events for
			// other downloads leave this button alone.
			if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url)) {
				TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.preDownLoading, null, null);
				textProgressBar.setEnabled(false);
			}
		}

		@Override
		public void onAddDownLoadTaskOnUIThread(String url, Boolean isInterrupt) {

		}

		@Override
		public void onDownLoadingTaskOnUIThread(String url, String speed, int progress) {
			if (textProgressBar != null) {
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url) && progress > lastProgress) {
					lastProgress = progress;
					textProgressBar.setProgress(progress);
					// A rising progress update also re-enables the button so the user can pause.
					TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.DownLoading, url);
					textProgressBar.setEnabled(true);
				}
			}
		}

		@Override
		public void onWaitingDownLoadOnUIThread(String url) {
			if (textProgressBar != null) {
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url)) {
					TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.waitingDownLoad, url);
				}
			}
		}

		@Override
		public void onFinishDownLoadTaskOnUIThread(String url, String strXmlFileFolder) {
			if (textProgressBar != null) {
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url)) {
					TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, ButtonState.downloadCompleted, null, null);
					textProgressBar.setEnabled(false);
				}
			}
		}

		@Override
		public void onPauseDownLoadTaskOnUIThread(String url) {
			if (textProgressBar != null) {
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url)) {
					TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.continueDownload, url);
					textProgressBar.setEnabled(true);
				}
			}
		}

		@Override
		public void onFailureDownLoadTaskOnUIThread(String url, String s) {
			if (textProgressBar != null) {
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
				if (downLoadViewTagVO != null && !TextUtils.isEmpty(downLoadViewTagVO.getDownloadUrl()) && downLoadViewTagVO.getDownloadUrl().equals(url)) {
					// With no connection the button offers to continue. Otherwise changeButtonSta
					// resets it to a fresh download state.
					if (CheckInternet.getInstance(BookDetailsActivity.this).JudgeCurrentNetState() == AppNetAuthority.NetAuthority.unNetConnect) {
						TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.continueDownload, url);
					} else {
						changeButtonSta();
					}
					textProgressBar.setEnabled(true);
				}
			}
		}

		@Override
		public void onStopDownLoadTasksOnUIThread() {

		}

		@Override
		public void onWaitingUnZipOnUIThread(String url) {
			final String downloadItemID = getUrlDownloadItemID(url);
			if (!TextUtils.isEmpty(downloadItemID)) {
				BookDetailsVO tempbookInfo = BookUtil.readerObjectFromCache(BookDetailsActivity.this, BookDetailsVO.class, String.valueOf(downloadItemID));
			}
		}

		@Override
		public void onUnZipingTaskOnUIThread(String url, int state) {
			final String downloadItemID = getUrlDownloadItemID(url);
			if (!TextUtils.isEmpty(downloadItemID)) {
				BookDetailInfo tempbookInfo = BookUtil.readerObjectFromCache(BookDetailsActivity.this, BookDetailInfo.class, String.valueOf(downloadItemID));
				// The unzip state applies only when the book cached under this item id is the book
				// on screen.
				if (tempbookInfo != null && bookInfo != null && tempbookInfo.getId() == bookInfo.getId()) {
					if (textProgressBar != null) {

						TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.unZiping, url);
						textProgressBar.setEnabled(false);
					}
				}
			}
		}

		@Override
		public void onFinishUnZipTaskOnUIThread(String url, String strXmlFolderPath) {
			if (textProgressBar != null) {
				textProgressBar.setEnabled(true);
			}
			final String downloadItemID = getUrlDownloadItemID(url);
			if (!TextUtils.isEmpty(downloadItemID)) {
				BookDetailInfo tempbookInfo = BookUtil.readerObjectFromCache(BookDetailsActivity.this, BookDetailInfo.class, String.valueOf(downloadItemID));
				if (tempbookInfo != null && bookInfo != null) {
					if (tempbookInfo.getId() == bookInfo.getId()) {
						if (textProgressBar != null) {
							TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, ButtonState.openBook, url);
						}
					}

					// The broadcast is sent whenever cached book info exists and bookInfo is
					// loaded, even when the unzipped item belongs to a different book.
					Intent intent = new Intent("com.Dordara.DownloadBroadcastReceiver");
					intent.putExtra("TAG", "BookDetailsActivity");
					sendBroadcast(intent);
				}
			}
		}

		/**
		 * 解压失败后 删除缓存文件 恢复下载按钮
		 */
		@Override
		public void onFailureUnZipTaskOnUIThread(String url, String strXmlFolderPath) {
			final String downloadItemID = getUrlDownloadItemID(url);
			if (!TextUtils.isEmpty(downloadItemID)) {
				BookDetailInfo tempbookInfo = BookUtil.readerObjectFromCache(BookDetailsActivity.this, BookDetailInfo.class, String.valueOf(downloadItemID));
				if (tempbookInfo != null) {
					if (tempbookInfo.getId() == bookInfo.getId()) {
						if (textProgressBar != null) {
							changeButtonSta();
						}
					}
					// Both cache files for that book are deleted, so the next visit builds a fresh
					// download URL and id.
					BookUtil.fromCacheDeleteFile(BookDetailsActivity.this, tempbookInfo.getId() + "_downLoadDetail.o");
					BookUtil.fromCacheDeleteFile(BookDetailsActivity.this, tempbookInfo.getId() + "_downLoadTagView.o");
				}
			}
			if (textProgressBar != null) {
				textProgressBar.setEnabled(true);
			}
		}
	};

	/**
	 * One of four panel states: error, loading, content, or all hidden. Each helper sets all three
	 * panels, so the last call decides what is visible.
	 */
	public void showInternetErrorButHideLinkAndContent() {
		internetError.setVisibility(View.VISIBLE);
		linking.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}

	public void showLinkButHideInternetErrorAndContent() {
		internetError.setVisibility(View.GONE);
		linking.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
	}

	public void showContentButHideLinkAndInternetError() {
		internetError.setVisibility(View.GONE);
		linking.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	public void goneAll() {
		internetError.setVisibility(View.GONE);
		linking.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}

	/**
	 * 图书折扣计算
	 *
	 * @param num1
	 * @param num2
	 * @return
	 */
	private String divide(String num1, String num2) {
		// Divides current by original price to 2 decimals (half-up), times 10, and formats with at
		// most 2 fraction digits in the default locale. For example, 12/30 gives 0.40, then 4.0,
		// then "4". BigDecimal throws ArithmeticException when the divisor is zero.
		BigDecimal dividend = new BigDecimal(num1);
		BigDecimal divisor = new BigDecimal(num2);

		double temp = dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 10;
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		return numberFormat.format(temp);
	}

	/**
	 * 退出当前Activity
	 */
	private void FinishActivity() {
		finish();
		TransitionUtility.BoxZoomOutInTrans(BookDetailsActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press finishes with the custom transition. Both branches return false, so
		// the key event is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{

			FinishActivity();
			return false;
		} else
			return false;
	}

	boolean from_push = false;

	@Override
	public void finish()
	{
		// When the intent's "from_push" extra is true, finishing also starts the
		// com.Dordara.main_action activity in a new task.
		from_push = getIntent().getBooleanExtra("from_push", false);
		if (from_push)
		{
			Intent it = new Intent("com.Dordara.main_action");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		super.finish();
	}

	/**
	 * 重新请求网络数据事件
	 *
	 * @param view
	 */
	public void reGetNetJsonData(View view) {
		// Reloads the details. Its View parameter matches the signature Android requires for a
		// layout onClick handler.
		getNetBookDetailJsonData();
	}

	private String getUrlDownloadItemID(String url) {
		String result = "";
		// Example: "...&downLoadItemId=57&buyStatus=1..." gives "57". A URL without the parameter
		// gives "". The value must be followed by '&', or substring throws.
		int downLoadItemIDIndex = url.indexOf("downLoadItemId");
		if (downLoadItemIDIndex != -1) {
			String tempstr = url.substring(downLoadItemIDIndex, url.length());
			result = tempstr.substring("downLoadItemId=".length(), tempstr.indexOf("&")).toString();
		}
		return result;
	}

	/*
	 * 封装json数据实体类
	 *
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private BookDetailsVO getJsonDataToObject(String jsonString) throws JSONException {
		BookDetailsVO vo = null;
		// Builds a BookDetailsVO field by field through ResponseUtil's typed getters.
		JSONObject detailObj = new JSONObject(jsonString);
		if (detailObj != null) {
			vo = new BookDetailsVO();
			vo.setID(ResponseUtil.getJsonIntValue("ID", detailObj));
			vo.setISBN(ResponseUtil.getJsonStringValue("ISBN", detailObj));
			vo.setAuthor(ResponseUtil.getJsonStringValue("author", detailObj));
			vo.setBookDir(ResponseUtil.getJsonStringValue("bookDir", detailObj));
			vo.setBuyStatus(ResponseUtil.getJsonIntValue("buyStatus", detailObj));
			vo.setCnTitle(ResponseUtil.getJsonStringValue("cnTitle", detailObj));
			vo.setCoverImage(ResponseUtil.getJsonStringValue("coverImage", detailObj));
			vo.setCuPrice(ResponseUtil.getJsonStringValue("cuPrice", detailObj));
			vo.setEditor(ResponseUtil.getJsonStringValue("editor", detailObj));
			vo.setEnTitle(ResponseUtil.getJsonStringValue("enTitle", detailObj));
			vo.setIntroduce(ResponseUtil.getJsonStringValue("introduce", detailObj));
			vo.setAllPropNull(ResponseUtil.getJsonBooleanValue("isAllPropNull", detailObj));
			vo.setChecked(ResponseUtil.getJsonBooleanValue("isChecked", detailObj));
			vo.setLanguage(ResponseUtil.getJsonStringValue("language", detailObj));
			vo.setOrgPrice(ResponseUtil.getJsonStringValue("orgPrice", detailObj));
			vo.setPayType(ResponseUtil.getJsonIntValue("payType", detailObj));
			vo.setPress(ResponseUtil.getJsonStringValue("press", detailObj));
			vo.setPubDate(ResponseUtil.getJsonStringValue("pubDate", detailObj));
			vo.setSize(ResponseUtil.getJsonStringValue("size", detailObj));
			vo.setSubTitle(ResponseUtil.getJsonStringValue("subTitle", detailObj));
			vo.setTranslator(ResponseUtil.getJsonStringValue("translator", detailObj));
			vo.setVer(ResponseUtil.getJsonStringValue("ver", detailObj));
			vo.setWordCount(ResponseUtil.getJsonStringValue("wordCount", detailObj));
			vo.setWriteType(ResponseUtil.getJsonStringValue("writeType", detailObj));
		}
		return vo;
	}

	private BookDetailInfo parse2Obj(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);
		// bookVo and bookDir are required; a missing key throws JSONException, which the
		// detail-request handler catches.
		String bookInfoJsonString = obj.getString("bookVo");
		String bookDir = obj.getString("bookDir");
		int buyStatus = 0;
		// buyStatus defaults to 0 unless the text "buyStatus" appears anywhere in the raw JSON,
		// including inside the nested bookVo string.
		if(jsonString.contains("buyStatus"))
		{
			buyStatus = obj.getInt("buyStatus");
		}
		// The nested bookVo string is mapped by fastjson. The bookDir and buyStatus read from the
		// outer object are then set on the result.
		BookDetailInfo info = JSON.parseObject(bookInfoJsonString, BookDetailInfo.class);
		info.setBookDir(bookDir);
		info.setBuyStatus(buyStatus);
		return info;
	}

	/**
	 * 跳转到目录页面
	 *
	 */
	private class BookDirOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BookDetailsActivity.this, BookDirActivity.class);
			// The directory screen's title uses the Chinese title, falling back to the English one
			// when the Chinese one is empty.
			if (!TextUtils.isEmpty(bookInfo.getCnTitle())) {
				intent.putExtra("title", bookInfo.getCnTitle());
			} else {
				intent.putExtra("title", bookInfo.getEnTitle());
			}
			intent.putExtra("bookDir", bookInfo.getBookDir());
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * 支付结果处理
	 */
	private Handler handler = new Handler(){
		// Created on the main thread, so payment results posted from the worker thread are handled
		// there. isPaying is cleared before the result is processed.
		public void handleMessage(Message msg){
			switch (msg.what) {
			case RQF_PAY://如果是支付的话
				isPaying = false;
				String resultStr = (String) msg.obj;
				Result resultObj = new Result(resultStr);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					requestOrderExamine(resultStr);
				} else {
					String notifyString = "订单支付失败";
					// 8000, 4000, 6001 and 6002 each map to their own message. Any other non-9000
					// status shows the generic failure text.
					if (TextUtils.equals(resultStatus, "8000")) {
						notifyString = "订单正在处理中";
					} else if (TextUtils.equals(resultStatus, "4000")) {
						notifyString = "订单支付失败";
					} else if (TextUtils.equals(resultStatus, "6001")) {
						notifyString = "用户中途取消支付";
					} else if (TextUtils.equals(resultStatus, "6002")) {
						notifyString = "支订单付过程中网络连接出错";
					}
					Toast.makeText(BookDetailsActivity.this, notifyString, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	Dialog shareDialog = null;
	/**
	 * Builds a dimmed share dialog (dim amount 0.5) with a close button and two share buttons.
	 * Every button dismisses it and sets the field to null, which is also what onDestroy checks.
	 */
	public void showShareDialog()
	{
		shareDialog = new Dialog(this, R.style.share_dialog);

		View shareView = getLayoutInflater().inflate(
                R.layout.share_dialog_layout, null);

		ImageView closeImage = (ImageView) shareView.findViewById(R.id.share_dialog_layout_close);
		TextView shareImage1 = (TextView) shareView.findViewById(R.id.share_dialog_layout_sharebutton1);
		TextView shareImage2 = (TextView) shareView.findViewById(R.id.share_dialog_layout_sharebutton2);

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareDialog != null) {
					shareDialog.dismiss();
					shareDialog.cancel();
					shareDialog = null;
				}
			}
		});
		shareImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShareBook(true);
				if (shareDialog != null) {
					shareDialog.dismiss();
					shareDialog.cancel();
					shareDialog = null;
				}
			}
		});
		shareImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShareBook(false);
				if (shareDialog != null) {
					shareDialog.dismiss();
					shareDialog.cancel();
					shareDialog = null;
				}
			}
		});

		shareDialog.setContentView(shareView);
		Window window = shareDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		shareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch reads resultCode, not requestCode. Code 10 pays via Alipay if the client is
		// installed, otherwise it offers installation. Code 11 exchanges credits. Code 12
		// downloads directly with a locally built VO whose buyStatus is 1.
		switch (resultCode) {
		case 10:
			if (checkPayToolStatus()) {
				if (!UserInfoShareprefrence.getInstance(this).getLoginState() && AppUseStateShareService.getInstance(this).isFirstAlertLoginBook())
				{
					AppUseStateShareService.getInstance(this).setFirstAlertLoginBookStatus();
					EpocketUserManageConstantDialog.unLoginNewDialog(this, "注册或登录账户，购买图书更优惠，并且多设备同步购买记录，永不丢失。");
				}
				else
				{
					StatisticsUtil.UMStatistics(this, "图书下载购买前验证");
					getNetBookDownloadUrl();
				}
			} else {
				StatisticsUtil.UMStatistics(this, "图书安装支付宝");
				showInstallApkDialog();
			}
			break;
		case 11:
			buyBookWithCredit();
			break;
		case 12:
			BookAndItemIsExistVO vo = new BookAndItemIsExistVO();

			vo.setAllPropNull(true);
			vo.setChecked(true);
			vo.setBuyStatus(1);
			vo.setDownLoadItemId((bookID));
			downloadEpubBook(vo);
			break;

		}
	}
}
