/*
 * Defines both sides of the bought-books list. The presenter loads a first page or the next page.
 * The view shows the items, whether more can load, the empty state, and a login prompt it can show
 * or hide.
 */
package com.obleren.epocket.features.book.bought;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * 已购图书
 */
public class BoughtBookContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showBoughtBookList(List<CommonDataItem> dataItems);

        void setCanLoadMore(boolean isCanLoadMore);

        void showEmptyView();

        void hideEmptyView();

        void showLogin();

        void hideLogin();
    }

    public interface Presenter extends BasePresenter {

        void loadData(boolean setNeedRefresh);

        void loadNextPage();
    }
}
