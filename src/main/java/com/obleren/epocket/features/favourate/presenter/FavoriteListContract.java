/*
 * Declares the view and presenter interfaces for a favourite list screen. The view supplies a
 * context, shows refresh and load-more results, and toggles the empty and network-error views; the
 * presenter adds paging on top of the loading contract.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

public class FavoriteListContract {

	public interface View extends BaseView<Presenter>, LoadingDataView {

		Context context();

		void hideNetworkErrorView();

		void showResultsByRefresh(List<Object> data);

		void showResultsByLoadMore(List<Object> data);

		void showEmptyView();

		void hideEmptyView();
	}

	public interface Presenter extends BasePresenter, LoadingDataPresenter {
		/**
		 * Requests the next page of results.
		 */
		void loadNextPage();
	}

}
