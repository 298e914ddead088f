/*
 * Holds string keys shared by the search presenters, plus the contract for a paged recommend list:
 * the view replaces or appends items and shows errors, and the presenter starts, refreshes, loads
 * more and is destroyed.
 */
package com.obleren.epocket.features.search.presenter;

import java.util.List;

public class SearchRecommendContract {

	public static final String SEARCH_LIST_SAVE = "SEARCH_LIST_SAVE";
	public static final String SEARCH_DETAIL_RECOM = "searchDetailRecommends";
	public static final String STORAGE_DISPLAYSTATE = "displayState";
	public static final String KEY_RECOMMEND = "RECOMMEND";
	public interface View {

		void setData(List<Object> listObject);//设置数据

		void showLoadMoreData(List<Object> listObject);//加载更多数据

		void setPresenter(Presenter presenter);

		void showError(Throwable e);
	}

	public interface Presenter {

		/**
		 * 开始
		 */
		void start();

		/**
		 * 刷新数据
		 */
		void refreshData();

		/**
		 *  加载数据
		 */
		void loadMoreData();

		/**
		 * 销毁presenter
		 */
		void destroy();

	}
}
