/*
 * Contract between the VIP purchase screen and its presenter. The presenter starts Alipay or
 * WeChat payment, records the chosen price id and verifies the order. The view shows loading,
 * results, title and prices, and exposes its Context and Activity.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;

public class OpenVIPContract {

	public interface Presenter extends BasePresenter {
		void startAliPay();
		void startWeChatPay();
		void setCheckedVipPriceId(int id);
		void verifyVIPOrder();
	}

	public interface View extends BaseView<Presenter>, LoadingDataView {
		void showLoading(String tip);
		void hideNetworkErrorView();
		void showPaySuccess(String paySuccessInfo);
		void showPayFailed(String payFailedInfo);
		void showPriceListView(VIPInfo vipInfo);
		void showTitle(String title);
		Context context();
		Activity activity();
	}

}
