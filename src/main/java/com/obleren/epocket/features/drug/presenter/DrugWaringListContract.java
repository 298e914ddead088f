/*
 * Declares the view and presenter for a paged drug warning list.
 */
package com.obleren.epocket.features.drug.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import java.util.List;
import rx.Observable;

/**
 * 药品警示文献列表的Contract
 */
public class DrugWaringListContract {

    public interface View extends BaseView<Presenter> {
        void showList();
    }

    public interface Presenter extends BasePresenter {
        /**
         * Pages are requested by warningType together with a page number and size, and the items
         * come back as an Observable.
         */
        Observable<List<CommonDataItem>> getItemList(int warningType, int currentPageNum, int pageSize);
    }
}
