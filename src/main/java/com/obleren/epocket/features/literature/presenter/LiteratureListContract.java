/*
 * Extends the shared load-data view and presenter with a journal header, the current subscription
 * flag, and a way to mark a row read by its position.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.literature.model.JournalBean;

/**
 * 期刊内文献列表的Contract
 */
public class LiteratureListContract {

    public interface View extends CommonLoadDataView<Presenter> {
        void showPeriodicalInfo(JournalBean bean);

        void showCurrentSubscribeStatus(boolean isSubscribed);
    }

    public interface Presenter extends CommonLoadDataPresenter {
        void setCurrentIsRead(int position);
    }
}
