/*
 * Declares a top guide list on the common loading contracts; its presenter adds marking the item
 * at a position as read.
 */
package com.obleren.epocket.features.guide.presenter;

import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;

/**
 * 最热/最新指南列表的Contract
 */
public class TopGuideListContract {

    public interface View extends CommonLoadDataView<Presenter> {
    }

    public interface Presenter extends CommonLoadDataPresenter {
        void setCurrentIsRead(int position);
    }
}
