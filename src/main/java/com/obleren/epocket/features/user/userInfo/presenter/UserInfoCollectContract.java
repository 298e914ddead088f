package com.obleren.epocket.features.user.userInfo.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;

import java.util.LinkedList;
import java.util.List;

/**
 * Contract between the favourites list, with its type-filter header, and its presenter.
 */
public class UserInfoCollectContract {

    public interface View extends BaseView<Presenter> {

        void showToast(String message);

        void showToast(int messageId);

        /**
         * viewModels is the whole accumulated list. The presenter passes -1 as pageIndex after a
         * folder is deleted.
         */
        void showCollectList(LinkedList<Object> viewModels, int pageIndex);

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

        /**
         * position is the index in the list the presenter holds.
         */
        void refreshListItem(UserInfoResultViewModel itemViewModel, int position);

        void refreshDrugFavoriteItem(int folderIndex, String folderName);
    }

    public interface Presenter extends BasePresenter {
        //load next page data collect
        void loadHistoryNextPage();
        //set visible to user state
        void setVisibleToUser(boolean visible);

        void setHistoryType(String type);

        //load head type data
        void loadHeadTypeData();

        //load frist page data
        void loadHistoryFirstPage();

        /**
         * collectType and favoriteId go to the server; clickPosition is the list index removed when
         * the server confirms.
         */
        void deleteDrugFavorite(String collectType, int favoriteId, int clickPosition);

        /**
         * position is the list index whose collect status is updated when the reply arrives.
         */
        void getCollectStatus(String id, String collectType, int position);
    }
}
