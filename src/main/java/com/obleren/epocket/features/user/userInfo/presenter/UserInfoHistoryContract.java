package com.obleren.epocket.features.user.userInfo.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;

import java.util.LinkedList;
import java.util.List;

/**
 * Contract between the viewing-history list, with its type header, and its presenter.
 */
public class UserInfoHistoryContract {

    public interface View extends BaseView<Presenter> {

        void showToast(String message);

        void showToast(int messageId);

        /**
         * mainItems is the whole accumulated list. On success pageIndex is zero-based, so the
         * first page arrives as 0.
         */
        void showHistoryList(LinkedList<Object> mainItems, int pageIndex);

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

        /**
         * show head type view
         */
        void showHeadView(List<UserInfoType> types);

        /**
         * hide head type view
         */
        void hidHeadView();

        /**
         * set load more can use
         */
        void setCanLoadMore(boolean isCanAdded);

        void refreshListItemData(int position,int style);
    }

    public interface Presenter extends BasePresenter {

        /**
         * Resets paging to page 1 and shows the loading indicator before requesting.
         */
        void loadHistoryFirstPage();

        void loadHistoryNextPage();

        /**
         * The value is sent unchanged as the server filter on the next request.
         */
        void setHistoryType(String type);
        //set visible to user status for hint toast
        void setVisibleToUser(boolean visible);
        //load head type data
        void loadHeadTypeData();
    }
}
