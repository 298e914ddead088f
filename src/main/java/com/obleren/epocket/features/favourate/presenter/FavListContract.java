/*
 * Declares the view and presenter for one favourites list. The view handles the list, empty, login
 * and error states plus a load-more switch. The presenter pages with loadNextPage and removes a
 * drug favourite by its id.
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
 * The favourites list of one category, with its login panel.
 */
public class FavListContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        Context context();

        void hideNetworkErrorView();

        void showFavList(List<CommonDataItem> list);

        void showEmptyView();

        void hideEmptyView();

        void showLogin();

        void hideLogin();

        /**
         * hasMoreData decides whether the view keeps offering to load another page.
         */
        void setCanLoadMore(boolean hasMoreData);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void loadNextPage();

        void deleteDrugFavorite(int favId);
    }
}
