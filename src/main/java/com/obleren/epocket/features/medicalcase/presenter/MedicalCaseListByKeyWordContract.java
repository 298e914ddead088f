/*
 * Defines the view and presenter for a paged list of medical cases under one keyword. The
 * presenter loads the first page or the next one. The view switches between loading, network-error
 * and empty states and receives rows as CommonDataItem objects.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;

/**
 * 主题词下的病例列表Contract
 */
public class MedicalCaseListByKeyWordContract {

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showToast(String msg);

        void showMedicalCaseList(List<CommonDataItem> medicalList);
    }

    public interface Presenter extends BasePresenter {
        void loadMedicalCaseFirstPage();

        void loadMedicalCaseNextPage();

        /**
         * Takes a case id, not a list position.
         */
        void storageClickedMedicalCase(int id);
    }
}
