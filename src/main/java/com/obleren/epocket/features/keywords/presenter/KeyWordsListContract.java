/*
 * Defines the view and presenter for a paged list of keywords. The presenter loads the first page
 * or the next one. The view switches between loading, network-error and empty states and receives
 * rows as CommonDataItem objects.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;

/**
 * 我关注的主题词列表Contract
 */
public class KeyWordsListContract {

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        /**
         * Tells the view whether loadKeyWordsNextPage may be requested again.
         */
        void setCanLoadMore(boolean canLoadMore);

        void showToast(String msg);

        void showKeyWordsList(List<CommonDataItem> list);
    }

    public interface Presenter extends BasePresenter {
        void loadKeyWordsFirstPage();

        void loadKeyWordsNextPage();
    }
}
