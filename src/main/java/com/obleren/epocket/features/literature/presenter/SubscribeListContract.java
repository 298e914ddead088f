/*
 * Defines the view and presenter for a paged list of subscribed journals. The view is a plain
 * interface exposing context(), loading, error and empty states, and rows as CommonDataItem
 * objects.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import java.util.List;

/**
 * 已订阅期刊列表的Contract
 */
public class SubscribeListContract {

    public interface View {
        Context context();

        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showSubscribeList(List<CommonDataItem> dataSource);

        void showToast(String msg);
    }

    public interface Presenter extends BasePresenter {
        void loadSubscribeFirstPage();

        void loadSubscribeNextPage();

        /**
         * Takes both a journal id and its row position: one names the journal, the other the row
         * to refresh.
         */
        void resetPeriodicalCount(int periodicalId, int position);
    }
}
