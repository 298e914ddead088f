package com.obleren.epocket.features.user.userInfo.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.LinkedList;

/**
 * Contract between the user's published-post list and its presenter.
 */
public class UserInfoPublishContract {

    public interface View extends BaseView<Presenter> {

        void showToast(String message);

        void showToast(int messageId);

        /**
         * viewModels holds the items to show, and pageIndex is the page being shown.
         */
        void showPostList(LinkedList<Object> viewModels,int pageIndex);

        void showLoading();

        /**
         * hide loading indicator
         */
        void hideLoading();
        /**
         * show network error
         */
        void showNetworkErrorView();
        /**
         * hide network error
         */
        void hideNetworkErrorView();
        /**
         * show empty data
         */
        void showEmptyView();
        /**
         * hide empty data
         */
        void hideEmptyView();
        Context context();
        //set load more can use
        void setCanLoadMore(boolean isCanAdded);
    }

    /**
     * Paged post loading. The visibility flag decides whether hint toasts are shown.
     */
    public interface Presenter extends BasePresenter {
        //load next page data
        void loadPostNextPage();
        //load frist page data
        void loadPostFirstPage();
        //set user is visible to show hint toast
        void setVisibleToUser(boolean visible);
    }
}
