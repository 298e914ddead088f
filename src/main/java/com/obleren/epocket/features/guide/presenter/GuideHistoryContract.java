/*
 * Declares the view and presenter for a paged guide list. loadGuideFirstPage starts the list and
 * loadGuideNextPage extends it. The view covers loading, error and empty states, a load-more
 * switch, toasts and the guide items.
 */
package com.obleren.epocket.features.guide.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;

/**
 * 指南下载历史的Contract
 */
public class GuideHistoryContract {

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showToast(String msg);

        void showGuideList(List<CommonDataItem> guideItems);
    }

    public interface Presenter extends BasePresenter {
        void loadGuideFirstPage();

        void loadGuideNextPage();
    }
}
