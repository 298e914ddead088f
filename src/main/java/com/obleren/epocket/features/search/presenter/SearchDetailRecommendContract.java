/*
 * Declares the view and presenter pair for detail recommendations: the view only receives its
 * presenter, and the presenter starts, deletes and reads records and is destroyed.
 */
package com.obleren.epocket.features.search.presenter;

public class SearchDetailRecommendContract {

	public interface View {

		void setPresenter(Presenter presenter);

	}

	public interface Presenter {

		/**
		 * 开始
		 */
		void start();

		/**
		 * 删除记录
		 */
		void recommendDelete(String searchPageButtons);

		/**
		 * 读取记录
		 * @param url
		 */
		void recommendRead(String url);

		/**
		 * 销毁presenter
		 */
		void destroy();

	}
}
