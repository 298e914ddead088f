/*
 * Pairs a view that takes one ADBean and has an end-of-life hook with a presenter that starts,
 * forwards recommend data and is destroyed.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.features.search.model.ADBean;

public class SearchDefaultContract {
	public interface View {
        void  setData(ADBean recommendData);
		void setPresenter(Presenter presenter);
		void onDestory();
	}

	public interface Presenter {

		void start();
		void setRecommendData(ADBean recommendData);
		void destroy();

	}
}
