/*
 * Defines the view and presenter for a paged literature list under one keyword. The presenter
 * loads the first page or the next one and stores a clicked entry by its id. The view switches
 * between loading, network-error and empty states and receives rows as CommonDataItem objects.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;

/**
 * 主题词下的文献列表Contract
 */
public class LiteratureListByKeyWordContract {

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showToast(String msg);

        void showLiteratureList(List<CommonDataItem> dataSource);
    }

    public interface Presenter extends BasePresenter {
        void loadLiteratureFirstPage();

        void loadLiteratureNextPage();

        /**
         * Takes a literature id, not a list position.
         */
        void storageClickedLiterature(int literatureId);
    }
}
