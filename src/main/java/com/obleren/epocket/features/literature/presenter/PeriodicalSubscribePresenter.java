/*
 * Sends subscribe and unsubscribe requests for the single periodical whose id is fixed at
 * construction, then reports the new subscribed state to the view. Both requests run on an IO
 * thread through OperatorNewRequestMap and come back on the main thread. There, success calls
 * changeSubscribeStatus and failure shows a toast of the mapped message.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PeriodicalSubscribePresenter implements PeriodicalSubscribeContract.Presenter {

    private PeriodicalSubscribeContract.View view;

    /**
     * Target of both requests; it is set only in the constructor.
     */
    private int periodicalId;

    public PeriodicalSubscribePresenter(PeriodicalSubscribeContract.View view, int periodicalId) {
        this.periodicalId = periodicalId;
        this.view = view;
    }

    /**
     * Nothing is loaded on start, and requests are not kept, so destroy has nothing to cancel.
     */
    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void subscribePeriodical() {
        EPocketHttpService.getEPocketApi().subscribePeriodical(periodicalId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The view is told true only after the request succeeds; a failure leaves its
                // state as it was.
                view.changeSubscribeStatus(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.showToast(ErrorMessageFactory.create(throwable));
            }
        });
    }

    @Override
    public void unSubscribePeriodical() {
        EPocketHttpService.getEPocketApi().unsubscribePeriodical(periodicalId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Reports false only on success, matching the subscribe path.
                view.changeSubscribeStatus(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.showToast(ErrorMessageFactory.create(throwable));
            }
        });
    }


}
