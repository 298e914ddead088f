/*
 * A bottom dialog for buying one book by credit, Alipay or WeChat Pay, with an optional voucher,
 * driven by a PurchaseBookPresenter. show() stores the book and the callback, then shows the
 * dialog. initViews() reads that book, wires the buttons to the presenter, and only then creates
 * the presenter, whose start() pushes state back through the show* methods. WeChat Pay results
 * come back over EventBus while the view exists. onDestroyView unregisters from EventBus and
 * destroys the presenter.
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.R;
import com.Dordara.util.Log;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherListActivity;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.xDesign.loading.XLoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseBookWindow extends EPDialog implements PurchaseBookContract.View {

	/**
	 * Marker amounts for showVoucher: 0 means no voucher is available, -1 means the user chose
	 * none; any other value is a real voucher amount to display.
	 */
	public static final int BOOK_VOUCHER_NONE = 0;
	public static final int BOOK_VOUCHER_NOT_SELECTED = -1;
	/**
	 * Matched in the result listener so results for other requests are not handled here.
	 */
	private static final int REQUEST_CODE_SELECT_BOOK_VOUCHER = 1;
	
	private TextView mTvBuyUseCredit;
	private TextView mTvCreditInfo;
	private TextView mTvVoucherInfo;
	private TextView mTvAlipay;
	private TextView mTvWeChatPay;
	private TextView mTvPaymentInfo;
	private View mPanelTicketArea;

	private PurchaseBookContract.Presenter mPresenter;
	private OnBookPayCallback mPayCallback;
	private BookDetailInfo mBookDetailInfo;
	/**
	 * Voucher currently applied, passed to the voucher list so it knows the current choice; null
	 * after the user cancels the selection.
	 */
	private BookVoucher mBookVoucher;
	private XLoading mProgressDialog;


	public static PurchaseBookWindow newInstance() {
		return new PurchaseBookWindow();
	}

	@Override protected int getMargins() {
		return 0;
	}

	@Override protected int getContentViewId() {
		return R.layout.popup_purchase_book;
	}

	@Override protected void initViews() {
		super.initViews();
		// mBookDetailInfo is set only by show(), so without it there is nothing to price and the
		// dialog closes at once.
		if (mBookDetailInfo == null) {
			dismiss();
			return;
		}
		mPanelTicketArea = contentView.findViewById(R.id.panel_ticket_area);
		mTvBuyUseCredit = contentView.findViewById(R.id.tv_buy_book_use_credit);
		mTvCreditInfo = contentView.findViewById(R.id.tv_book_credit_info);
		mTvVoucherInfo = contentView.findViewById(R.id.tv_ticket_use_info);
		mTvPaymentInfo = contentView.findViewById(R.id.tv_book_payment);
		mTvAlipay = contentView.findViewById(R.id.tv_pay_with_alipay);
		mTvWeChatPay = contentView.findViewById(R.id.tv_pay_with_wxpay);

		// Opens the voucher list through the host activity's listener overload of
		// startActivityForResult, which needs the host to be an EPocketBaseActivity.
		mPanelTicketArea.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				((EPocketBaseActivity) getActivity()).startActivityForResult(BookVoucherListActivity.getStartIntent(getContext(), mPresenter.getBookDetailInfo(), mBookVoucher),
						REQUEST_CODE_SELECT_BOOK_VOUCHER, new PreferenceManager.OnActivityResultListener() {
							@Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
								if (requestCode == REQUEST_CODE_SELECT_BOOK_VOUCHER && resultCode == Activity.RESULT_OK) {
									// Cancel branch: shows the "not selected" label itself and
									// hands a null voucher to the presenter. The select branch
									// below only passes the voucher on and does not set the label
									// itself.
									if (data.getBooleanExtra("EXTRA_IS_CANCEL_SELECTED", false)) {
										showVoucher(BOOK_VOUCHER_NOT_SELECTED);
										mBookVoucher = null;
										mPresenter.setCurrentVoucher(mBookVoucher);
									} else {
										final BookVoucher bookVoucher = (BookVoucher) data.getSerializableExtra("EXTRA_SELECTED_BOOK_VOUCHER");
										mBookVoucher = bookVoucher;
										mPresenter.setCurrentVoucher(mBookVoucher);
									}
									return true;
								}
								// Returning false reports that this result was not consumed here.
								return false;
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvAlipay.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mPresenter.startPayByAli();
				Analyzer.trackClickForSingleBookPayButton();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvWeChatPay.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mPresenter.startPayByWeChat();
				Analyzer.trackClickForSingleBookPayButton();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvBuyUseCredit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mPresenter.startPayByCredit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		setCancelable(true);
		// Created last because setPresenter calls start(), which can call showCreditInfo or
		// showVoucher and needs the views found above.
		setPresenter(new PurchaseBookPresenter(this, mBookDetailInfo));
	}

	/**
	 * EventBus delivers every BaseEvent to this method; only WeChat results for single-book orders
	 * pass, so VIP order results are left to OpenVIPActivity.
	 */
	@Subscribe
	public void onEvent(BaseEvent eventInfo) {
		if ("EVENT_BOOK_WX_PAY_RESULT".equals(eventInfo.getEventName())) {
			WXPayResultInfo result = (WXPayResultInfo) eventInfo.getData();
			if(result.isSingleBookOrderType()) {
				handleWXPayErrCode(result);
			}
		}
	}

	/**
	 * Code 0 means paid, so the order is verified with the server; -1 shows an "error code" toast
	 * with the number; -2 means the user cancelled, so the presenter is told before a cancel
	 * toast; any other code is ignored.
	 */
	private void handleWXPayErrCode(WXPayResultInfo result) {
		Log.d(PurchaseBookWindow.class.getSimpleName(), String.valueOf(result.getRespErrCode()));
		switch (result.getRespErrCode()) {
		case 0:
			mPresenter.doVerifyOrderToServer();
			break;
		case -1:
			ToastUtils.showToast("错误码：" + String.valueOf(result.getRespErrCode()));
			break;
		case -2:
			mPresenter.doCancelPay();
			ToastUtils.showToast("用户中途取消支付");
			break;
		default:
			break;
		}
	}

	@Override public void onResume() {
		super.onResume();
		// 这里设置背景色透明度
		if (getDialog() != null) {
			final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// 0.3 gives a light dim behind the dialog, where 0 is none and 1 is fully dark.
			params.dimAmount = 0.3f;
			getDialog().getWindow().setAttributes(params);
		}
	}

	public void show(FragmentManager manager,BookDetailInfo bookDetailInfo, OnBookPayCallback callback) {
		// Fails before any field is set; both fields must be set before super.show because
		// initViews reads them.
		Preconditions.checkNotNull(bookDetailInfo);
		mPayCallback = callback;
		mBookDetailInfo = bookDetailInfo;
		super.show(manager, "Book pay");
	}

	@Override public Context context() {
		return getContext();
	}

	/**
	 * The credit line is shown in both cases, formatted with the credit amount; the pay-by-credit
	 * button appears only when showCreditBuy is true.
	 */
	@Override public void showCreditInfo(int credit, boolean showCreditBuy) {
		if (showCreditBuy) {
			mTvCreditInfo.setVisibility(View.VISIBLE);
			mTvBuyUseCredit.setVisibility(View.VISIBLE);
			mTvCreditInfo.setText(getContext().getString(R.string.tips_book_credit_enough, credit));
		} else {
			mTvCreditInfo.setVisibility(View.VISIBLE);
			mTvBuyUseCredit.setVisibility(View.GONE);
			mTvCreditInfo.setText(getContext().getString(R.string.tips_book_credit_not_enough, credit));
		}
	}

	/**
	 * The color is reset to the subtitle color on every call, so a highlight from an earlier
	 * amount does not linger. For example, 5.0 takes the last branch, shows the formatted amount
	 * in title color and copies the presenter's voucher into mBookVoucher.
	 */
	@Override public void showVoucher(final double voucherMoney) {
		mTvVoucherInfo.setVisibility(View.VISIBLE);
		mTvVoucherInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_sub_title_color));
		if(voucherMoney == 0) {
			mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_none));
		} else if( voucherMoney == BOOK_VOUCHER_NOT_SELECTED) {
			mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_not_selected));
		} else {
			mTvVoucherInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title_color));
			mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_use, BookUtil.getVoucherMoney(voucherMoney)));
			mBookVoucher = mPresenter.getBookVoucher();
		}
	}

	@Override public void hideVoucherInfo() {
		mTvVoucherInfo.setVisibility(View.GONE);
	}

	@Override public void showPayment(String payment) {
		mTvPaymentInfo.setText(payment);
	}

	/**
	 * The host callback runs before the dialog is dismissed; the toast is skipped for an empty
	 * message.
	 */
	@Override public void showPaySuccess(String paySuccessInfo) {
		if (mPayCallback != null) {
			mPayCallback.onPaySuccess();
		}
		dismiss();
		hideLoading();
		if (!TextUtils.isEmpty(paySuccessInfo)) {
			ToastUtils.showToast(paySuccessInfo);
		}
	}

	/**
	 * Unlike success, the dialog stays open and the loading indicator is not hidden here.
	 */
	@Override public void showPayFailed(String payFailedInfo) {
		if (mPayCallback != null) {
			mPayCallback.onPayFailed(payFailedInfo);
		}
		if (!TextUtils.isEmpty(payFailedInfo)) {
			ToastUtils.showToast(payFailedInfo);
		}
	}

	@Override public void showPaidShare(BookPaidShare paidShare) {
		if(paidShare == null) return;

		// Relays the share info to other EventBus subscribers; a null share posts nothing.
		EventBus.getDefault().post(new BaseEvent<BookPaidShare>(paidShare));
	}

	/**
	 * In free-pay-first mode WeChat Pay is hidden and the Alipay button is relabelled as the free
	 * buy action.
	 */
	@Override public void showFreePayEnable(boolean isFreePayFirst) {
		if (isFreePayFirst) {
			mTvWeChatPay.setVisibility(View.GONE);
		} else {
			mTvWeChatPay.setVisibility(View.VISIBLE);
		}
		mTvAlipay.setText(isFreePayFirst ? R.string.free_buy_book : R.string.pay_use_alipay);
	}
	
	@Override public void showLoading(String loadingText) {
		// reuse the dialog so an already shown one can still be dismissed
		if (mProgressDialog == null) {
			mProgressDialog = XLoading.create(getContext());
		}
		// The label is updated even when the dialog is already showing; show() runs only if it is
		// not.
		mProgressDialog.setLabel(loadingText);
		if (mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.show();
	}

	@Override public void hideLoading() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override public void showPurchaseView(boolean isShow) {
		// Guards against calls made before the content view exists.
		if (contentView != null) {
			contentView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override public void destroy() {
		hideLoading();
		dismiss();
	}

	@Override public void setPresenter(PurchaseBookContract.Presenter presenter) {
		mPresenter = presenter;
		mPresenter.start();
	}

	@Override public void showToast(String message) {
		ToastUtils.showToast(message);
	}

	@Override public void showToast(int textId) {
		ToastUtils.showToast(textId);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration follows the view lifecycle and is undone in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * Hook for the caller: onPaySuccess runs just before the dialog closes; onPayFailed gets the
	 * failure text, which may be empty.
	 */
	public interface OnBookPayCallback {
		void onPaySuccess();
		void onPayFailed(String message);
	}

}
