/*
 * Passes recommend data straight to the view it was built with. It also keeps an RxJava
 * SubscriptionList that lives from start to destroy, and no request is added to it in this class.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.features.search.model.ADBean;

import rx.internal.util.SubscriptionList;

public class SearchDefaultPresenter implements SearchDefaultContract.Presenter {
	private final SearchDefaultContract.View mView;
	private SubscriptionList subscriptionList;
	public SearchDefaultPresenter(SearchDefaultContract.View view) {
		mView = view;
	}
	@Override
	public void start() {
		if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
			subscriptionList.unsubscribe();
		}
		// An unsubscribed SubscriptionList cannot hold new work, so each start ends any live list
		// and builds a fresh one.
		subscriptionList = new SubscriptionList();
	}

	@Override
	public void setRecommendData(ADBean recommendData) {

		mView.setData(recommendData);
	}

	@Override
	public void destroy() {
		if (subscriptionList != null) {
			subscriptionList.unsubscribe();
			subscriptionList = null;
		}
	}
}
