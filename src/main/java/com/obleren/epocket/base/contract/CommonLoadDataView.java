package com.obleren.epocket.base.contract;

import com.obleren.epocket.base.adapter.CommonDataItem;

import java.util.List;

/**
 * The view of a paged list, as CommonListSubscriber drives it.
 */
public interface CommonLoadDataView<T> extends BaseView<T>, LoadingDataView {

    void showData(List<CommonDataItem> data);

    void setCanLoadMore(boolean canLoadMore);

    void showEmptyView();

    void hideEmptyView();

    default void hideNetworkErrorView() {
    }
}
