/*
 * Declares the view and presenter for a keyword's guide list, with loading, error and empty states
 * and page-by-page loading.
 */
package com.obleren.epocket.features.guide.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;

/**
 * 主题词下的指南列表Contract
 */
public class GuideListByKeyWordContract {

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showToast(String msg);

        void showGuideList(List<CommonDataItem> itemList);
    }

    public interface Presenter extends BasePresenter {
        void loadGuideFirstPage();

        void loadGuideNextPage();

        /**
         * Takes the id of a clicked guide so the presenter can store it.
         */
        void storageClickedGuide(int id);
    }
}
