/*
 * Connects a book ranking list view and presenter. The presenter loads the first or the next page.
 * The view shows the items, whether more can load, the empty state, and a title chosen by an int
 * id.
 */
package com.obleren.epocket.features.book.top;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * 图书排行（热门、新书、同类）
 */
public class BookTopContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showBookList(List<CommonDataItem> books);

        void setCanLoadMore(boolean canLoad);

        void showEmptyView();

        void hideEmptyView();

        void showTitle(int id);
    }

    public interface Presenter extends BasePresenter {

        void loadData(boolean showLoading);

        void loadBookFirstPage();

        void loadBookNextPage();
    }
}
