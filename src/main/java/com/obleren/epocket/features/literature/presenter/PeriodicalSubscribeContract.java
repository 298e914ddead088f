/*
 * Lets a presenter subscribe to or unsubscribe from one journal and report back through
 * changeSubscribeStatus and a toast; the view is a plain interface, not a BaseView.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.contract.BasePresenter;

/**
 * 期刊订阅与取消订阅的Contract
 */
public class PeriodicalSubscribeContract {

    public interface View {
        void changeSubscribeStatus(boolean isSubscribed);

        void showToast(String msg);
    }

    public interface Presenter extends BasePresenter {
        void subscribePeriodical();

        void unSubscribePeriodical();
    }
}
