/*
 * Pairs a view interface and a presenter interface for a paged list of KeyWordItemBean items. The
 * presenter loads the first or next page and remembers a clicked row. The view is told which page
 * arrived, whether more can load, which loading, empty or network-error state to show, and which
 * single row to redraw.
 */
package com.obleren.epocket.features.user.userInfo.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.util.List;

public class UserInfoAttentionContract {

    public interface View extends BaseView<Presenter> {

        void showToast(String message);

        void showToast(int messageId);

        void showKeyWordsList(List<KeyWordItemBean> mainItems, int pageIndex);

        void showLoading();

        /**
         * hide loading indicator
         */
        void hideLoading();

        /**
         * hide network error
         */
        void hideNetworkErrorView();

        /**
         * show network error
         */
        void showNetworkErrorView();

        /**
         * hide empty data
         */
        void hideEmptyView();

        /**
         * show empty data
         */
        void showEmptyView();

        Context context();

        void setCanLoadMore(boolean enable);

        void refreshListItem(int position);
    }

    public interface Presenter extends BasePresenter {

        void loadKeyWordsFirstPage();

        void loadKeyWordsNextPage();

        void refreshDelInfo();

        /**
         * Takes a list position despite its page-sounding name, and the presenter also records
         * that position as the click position.
         */
        void setPageIndex(int clickPosition);

        void setClickPosition(int clickPosition);
    }
}
