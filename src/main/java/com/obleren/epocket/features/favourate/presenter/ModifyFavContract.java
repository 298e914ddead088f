/*
 * Declares the view and presenter for putting a drug into folders. The presenter records newly
 * added folder ids and then submits the chosen folder ids through modifyFav. The view reports
 * success with the resulting favourite state, or failure with a message.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * Putting one drug into the user's drug folders.
 */
public class ModifyFavContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        Context context();

        void hideNetworkErrorView();

        void showToast(int resId);

        /**
         * Overloads showToast so that either a string resource id or a ready message can be shown.
         */
        void showToast(String msg);

        void showFavCatalogList(List<CommonDataItem> dataItems);

        void showModifyFavSuccess(boolean isFavorite);

        void showModifyFavFailed(String msg);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void addNewAddCatalogId(int catalogId);

        void modifyFav(List<Integer> catalogIdList);
    }
}
