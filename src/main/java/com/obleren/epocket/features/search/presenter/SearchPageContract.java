/*
 * Defines the search page contract: the presenter loads keyword suggestions and detail
 * recommendations, and the view shows suggest lists, the keyword they came from, detail results or
 * an error.
 */
package com.obleren.epocket.features.search.presenter;

import android.content.Context;

import com.obleren.epocket.features.search.model.DetailRecommend;
import com.obleren.epocket.features.search.model.SuggestsInfo;

import java.util.List;

public class SearchPageContract {

	public interface View {

		void setPresenter(Presenter presenter);

		/**
		 * SearchPagePresenter uses this Context to open local list storage.
		 */
		Context context();

		void showSuggests(List<SuggestsInfo.Suggest> suggests);
		void updateKeyValue(String key);

		void setDetailRecommend(DetailRecommend detailRecommend);

		void showError(Throwable throwable);
	}

	public interface Presenter {

		/**
		 * 开启请求
		 */
		void start();
		/**
		 * 释放请求
		 */
		void destroy();

		/**
		 * 加载搜索提示
		 */
		void loadSuggestsData(String keyword);
		void getDetailRecommend(String searchText);
	}
}
