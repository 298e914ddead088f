/*
 * Groups the view and presenter interfaces for a subscribed-list screen that shows subscription
 * items, handles item clicks and pages through results. Only signatures are declared here, and the
 * View's type argument is LiteratureListContract.Presenter.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;

import java.util.List;

public class SubscribedContract {

    public interface View extends CommonLoadDataView<LiteratureListContract.Presenter> {

        /**
         * Takes raw beans, while showData takes rows already built as CommonDataItem.
         */
        void showSubscribeList(List<SubscribeItemBean> itemBeanList);

        void hideNetworkErrorView();

        void showNetworkErrorView();

        void showLoading();

        void hideLoading();

        void showToast(String msg);

        public void showData(List<CommonDataItem> result);


        void jumpToList(SubscribeItemBean itemBean);

    }

    public interface Presenter extends CommonLoadDataPresenter {

        List<SubscribeItemBean> getSubscribedLiteratures();

        /**
         * Passes the clicked row's Android view along with its bean.
         */
        void notifyliteratureClicked(android.view.View convertView, SubscribeItemBean item);

        void loadLiteratureList(int categoryId);

        /**
         * Takes both the periodical's id and its list position.
         */
        void resetPeriodicalCount(int periodicalId, int position);

        void loadSubscribeFirstPage();

        void loadSubscribeNextPage();

    }

}
