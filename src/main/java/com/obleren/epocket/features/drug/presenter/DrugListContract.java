/*
 * Declares the view and presenter for the drug list of one category. The view shows list items,
 * switches load more on or off and hides its network error view. The presenter reuses the common
 * loading contract unchanged.
 */
package com.obleren.epocket.features.drug.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import java.util.List;

/**
 * 药品分类下的列表Contract
 */
public class DrugListContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {
        void showDrugList(List<CommonDataItem> list);

        void setCanLoadMore(boolean canLoadMore);

        void hideNetworkErrorView();
    }

    public interface Presenter extends CommonLoadDataPresenter {
    }
}
