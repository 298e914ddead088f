/*
 * Declares the view and presenter for the drug category list. The view shows categories, hides its
 * network error view and scrolls to a position. The presenter adds nothing beyond its base and
 * loading contracts.
 */
package com.obleren.epocket.features.drug.presenter;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import java.util.List;

/**
 * 药品分类列表的Contract
 */
public class DrugCategoryListContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {
        void showDrugCategoryList(List<DrugCategoryBean> data);

        void hideNetworkErrorView();

        void scrollAtPosition(int position);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {
    }
}
