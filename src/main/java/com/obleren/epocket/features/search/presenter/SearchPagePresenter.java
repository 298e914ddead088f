/*
 * Runs the search page's network requests. A non-empty keyword starts both a suggest request and a
 * detail recommend request, each on the io scheduler with results on the Android main thread. All
 * requests sit in a SubscriptionList that start creates and destroy ends, so start must run before
 * any load.
 */
package com.obleren.epocket.features.search.presenter;

import android.text.TextUtils;

import com.obleren.epocket.features.search.model.DetailRecommend;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListDataSave;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class SearchPagePresenter implements SearchPageContract.Presenter {

	private final SearchPageContract.View mView;
	private SubscriptionList subscriptionList;
	private Subscription suggestsSubscription;
	private Subscription detailRecommendSubscription;

	public SearchPagePresenter(SearchPageContract.View view) {
		this.mView = view;
	}

	@Override
	public void start() {
		if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
			subscriptionList.unsubscribe();
		}
		subscriptionList = new SubscriptionList();
	}

	@Override
	public void destroy() {
		if (subscriptionList != null) {
			subscriptionList.unsubscribe();
			subscriptionList = null;
		}
	}

	@Override
	public void loadSuggestsData(final String keyword) {

		// A null or empty keyword returns at once: no request is sent and no view method is
		// called.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}

		getSearchSuggests(keyword);
		getDetailRecommend(keyword);
	}

	private void getSearchSuggests(final String keyword) {
		// SubscriptionList.remove also unsubscribes the old request, so a slower earlier response
		// cannot reach the view after a newer keyword.
		if (suggestsSubscription != null) {
			subscriptionList.remove(suggestsSubscription);
		}
		subscriptionList.add(suggestsSubscription = EPocketHttpService.getEPocketApi()
				.getSearchSuggest(System.currentTimeMillis(), keyword)
				.lift(new OperatorNewRequestMap<SuggestsInfo>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SuggestsInfo>() {
					@Override
					public void call(SuggestsInfo suggestsInfo) {
						List<SuggestsInfo.Suggest> suggests = suggestsInfo.getSuggests();
						List<SuggestsInfo.Suggest> suggestList = new ArrayList<>();
						// Suggests whose trimmed keyword is empty are dropped; for example a
						// keyword of three spaces is skipped, and the rest keep their order.
						for (SuggestsInfo.Suggest suggest : suggests) {
							if (TextUtils.isEmpty(getKeywordValue(suggest))) {
								continue;
							}
							suggestList.add(suggest);
						}
						// Reports the keyword this request was made for, captured at call time,
						// not any newer input.
						mView.updateKeyValue(keyword);
						mView.showSuggests(suggestList);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						mView.showError(throwable);
						throwable.printStackTrace();
					}
				}));
	}
	/**
	 * Returns the keyword trimmed, or unchanged when null or empty, so callers still have to check
	 * for emptiness.
	 */
	private String getKeywordValue(SuggestsInfo.Suggest suggest) {
		String keyword = suggest.getKeyword();
		if (!TextUtils.isEmpty(keyword)) {
			keyword = keyword.trim();

		}
		return keyword;
	}

	@Override
	public void getDetailRecommend(String searchText) {

		// Writes an empty list under SEARCH_DETAIL_RECOM through ListDataSave before each new
		// request, whatever that request returns.
		new ListDataSave(mView.context(), SearchRecommendContract.SEARCH_LIST_SAVE).setDataList(SearchRecommendContract.SEARCH_DETAIL_RECOM, new ArrayList());
		if (detailRecommendSubscription != null) {
			subscriptionList.remove(detailRecommendSubscription);
		}
		subscriptionList.add(detailRecommendSubscription = EPocketHttpService.getSearchApi()
				.getDetailRecommend(searchText)
				.lift(new OperatorNewRequestMap<DetailRecommend>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<DetailRecommend>() {
					@Override
					public void call(DetailRecommend detailRecommend) {
						mView.setDetailRecommend(detailRecommend);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

						// Errors are only printed here; unlike the suggest request, the view is
						// not told.
						throwable.printStackTrace();
					}
				}));
	}

}
