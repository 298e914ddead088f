/*
 * An activity for buying VIP membership, optionally opened for a particular book. The go methods
 * put either the book or a source tag into the intent. onCreate registers for EventBus, builds an
 * OpenVIPMemberPresenter with that source and starts it, and the presenter fills in the title and
 * price list. Pay buttons first check the network and login state. WeChat results arrive as
 * events; on success, a book that is not yet stored locally is marked as VIP and downloaded before
 * the activity finishes.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.util.Log;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.xDesign.loading.XLoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;

public class OpenVIPActivity extends EPocketBaseActivity implements OpenVIPContract.View {

	/**
	 * Extra keys: the book is read back only when a payment succeeds, the source only in onCreate.
	 */
	private static final String KEY_BOOK_DETAIL_INFO = "KEY_BOOK_DETAIL_INFO";
	private static final String KEY_SD_SOURCE = "KEY_SD_SOURCE";

	@BindView(R.id.fv_vip_prices_container) FrameLayout vipPricesContainer;
	@BindView(R.id.tv_buy_notice) TextView tvNotice;
	@BindView(R.id.iv_buy_banner) ImageView ivBanner;

	private OpenVIPContract.Presenter presenter;
	private XLoading mProgressDialog;

	public static void go(Context context, BookDetailInfo bookDetailInfo) {
		Intent intent = new Intent(context, OpenVIPActivity.class);
		intent.putExtra(KEY_BOOK_DETAIL_INFO, bookDetailInfo);
		context.startActivity(intent);
	}

	/**
	 * Without a book, a successful payment just closes the screen.
	 */
	public static void go(Context context) {
		go(context, null);
	}

	public static void goFromCircel(Context context) {
		Intent intent = new Intent(context, OpenVIPActivity.class);
		intent.putExtra(KEY_SD_SOURCE, "circle");
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.open_vip_activity);
		String sdSource = getIntent().getStringExtra(KEY_SD_SOURCE);
		// setPresenter only stores the presenter, so start() has to be called here.
		setPresenter(new OpenVIPMemberPresenter(this, this, sdSource));
		presenter.start();
	}

	@OnClick({ R.id.tv_pay_with_alipay, R.id.tv_pay_with_wxpay })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.tv_pay_with_alipay:
			if (isPayConditionUnavailable()) return;
			presenter.startAliPay();
			break;
		case R.id.tv_pay_with_wxpay:
			if (isPayConditionUnavailable()) return;
			presenter.startWeChatPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true after giving the user feedback. Network is checked first, so an offline user
	 * gets a toast rather than the login dialog; the login prompt records its source in Analyzer
	 * before opening.
	 */
	private boolean isPayConditionUnavailable() {
		if (AppUtils.isNetworkUnavailable()) {
			ToastUtils.showToast(R.string.error_tip_no_network);
			return true;
		}
		if (!UserRepository.getInstance().isLogin()) {
			Analyzer.currentSourceForLoginBox = "图书详情页";
			EpocketUserManageConstantDialog.unLoginNewDialogByBook(this);
			return true;
		}
		return false;
	}

	/**
	 * Unregisters before destroying the presenter so no late WeChat result reaches a destroyed
	 * presenter.
	 */
	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (presenter != null) {
			presenter.destroy();
		}
		super.onDestroy();
	}

	@Override public void showLoading() {

	}

	@Override public void showNetworkErrorView() {
		showNetworkErrorView(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Retrying reruns start(), which loads the prices again.
				presenter.start();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	@Override public void showError(String errorString) {
		showToast(errorString);
	}

	@Override public void showLoading(String tip) {
		// reuse the dialog so an already shown one can still be dismissed
		if (mProgressDialog == null) {
			mProgressDialog = XLoading.create(this);
		}
		mProgressDialog.setLabel(tip);
		if (mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.show();
	}

	@Override public void showLoadMoreError() {

	}

	@Override public void hideLoading() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * For example, with a book that has no local path: loading is hidden, the toast is shown, the
	 * book gets the VIP charge type and its download starts, then the activity finishes. If the
	 * book is already stored, it only finishes.
	 */
	@Override public void showPaySuccess(String paySuccessInfo) {
		hideLoading();
		if (!TextUtils.isEmpty(paySuccessInfo)) {
			ToastUtils.showToast(paySuccessInfo);
		}
		BookDetailInfo detailInfo = getBookDetailInfo();
		if(detailInfo == null) {
			finish();
			return;
		}
		String localPath = BookUtil.getLocalBookPath(detailInfo.getId());
		if(TextUtils.isEmpty(localPath)) {
			detailInfo.setChargeTypeVip();
			BookUtil.downloadBook(this, detailInfo);
		}
		finish();
	}

	@Override public void showPayFailed(String payFailedInfo) {
		hideLoading();
		if (!TextUtils.isEmpty(payFailedInfo)) {
			ToastUtils.showToast(payFailedInfo);
		}
	}

	/**
	 * Only WeChat results for VIP orders are handled; single-book results go to
	 * PurchaseBookWindow.
	 */
	@Subscribe
	public void onEvent(BaseEvent eventInfo) {
		if ("EVENT_BOOK_WX_PAY_RESULT".equals(eventInfo.getEventName())) {
			WXPayResultInfo result = (WXPayResultInfo) eventInfo.getData();
			if(result.isVIPOrderType()) {
				handleWXPayErrCodeForVIPOrder(result);
			}
		}
	}

	/**
	 * Code 0 verifies the VIP order; -1 and -2 only show a toast, and unlike the single-book
	 * handler there is no cancel call to the presenter.
	 */
	private void handleWXPayErrCodeForVIPOrder(WXPayResultInfo result) {
		Log.d(OpenVIPActivity.class.getSimpleName(), String.valueOf(result.getRespErrCode()));
		switch (result.getRespErrCode()) {
		case 0:
			presenter.verifyVIPOrder();
			break;
		case -1:
			ToastUtils.showToast("错误码：" + String.valueOf(result.getRespErrCode()));
			break;
		case -2:
			ToastUtils.showToast("用户中途取消支付");
			break;
		default:
			break;
		}
	}

	@Override public void showPriceListView(VIPInfo vipInfo) {
		TextViewUtils.setTextAndVisibility(tvNotice, vipInfo.getNotice());
		ImageLoaderUtils.displayImageForIv(ivBanner, vipInfo.getImageUrl(), ImageLoaderUtils.ImageType.ImageTypeFeed);
		// Clears the old list so a retry that calls start() again does not stack duplicate price
		// views.
		vipPricesContainer.removeAllViews();
		PriceListView priceListView = new PriceListView(this.context());
		// The new list is given the prices together with the presenter.
		priceListView.setDate(vipInfo.getPriceList(),presenter);
		vipPricesContainer.addView(priceListView);
	}

	@Override public void showTitle(String title) {
		setMyTitle(title);
	}

	@Override public Context context() {
		return this;
	}

	@Override public void setPresenter(OpenVIPContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override public Activity activity() {
		return this;
	}

	private BookDetailInfo getBookDetailInfo() {
		Serializable serializableExtra = getIntent().getSerializableExtra(KEY_BOOK_DETAIL_INFO);
		// Null when the activity was opened without a book.
		BookDetailInfo bookDetailInfo = serializableExtra == null ? null : (BookDetailInfo) serializableExtra;
		return bookDetailInfo;
	}

	@Override protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the payment apps.
		Analyzer.identifyUser();
	}
}
