/*
 * Defines the view and presenter for a paged journal list. There are two page loaders, periodical
 * and specialist, and the specialist ones take a selectPeriodical flag. Subscriber counts are
 * changed by journal id.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import java.util.List;

/**
 * 期刊列表的Contract
 */
public class PeriodicalListContract {

    /**
     * This View does not extend BaseView; it exposes context() itself.
     */
    public interface View {
        Context context();

        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showPeriodicalList(List<CommonDataItem> dataSource);

        void selectedPeriodical();

        void showToast(String msg);
    }

    public interface Presenter extends BasePresenter {
        void loadPeriodicalFirstPage();

        void loadPeriodicalNextPage();

        void loadSpecialistFirstPage(boolean selectPeriodical);

        void loadSpecialistNextPage(boolean selectPeriodical);

        void addSubscribeNum(int id);

        void removeSubscribeNum(int id);

        /**
         * addSubscribeNum and removeSubscribeNum take only an id, while resetSubscribeNum also
         * passes the count and flag to set.
         */
        void resetSubscribeNum(int id, int num, boolean subscribed);
    }
}
