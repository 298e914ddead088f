/*
 * Sends fire-and-forget reports about a banner through the search API, marking it uninteresting or
 * read. Each request runs on the io scheduler, and its subscription is kept in a SubscriptionList.
 * destroy unsubscribes that list to drop requests still in flight. Results are ignored and errors
 * are only printed.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.network.service.EPocketHttpService;

import rx.Observable;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Reports a recommendation banner as read or as not interesting.
 */
public class SearchDetailRecommendPresenter implements SearchDetailRecommendContract.Presenter {

    private SubscriptionList subscriptionList;

    @Override
    public void start() {
        // An unsubscribed list unsubscribes anything added to it at once, so a new list is made on
        // first use and after destroy.
        if (subscriptionList == null || subscriptionList.isUnsubscribed()) {
            subscriptionList = new SubscriptionList();
        }
    }

    @Override
    public void recommendDelete(String bannerId) {
        report(EPocketHttpService.getSearchApi().recommendUninteresting(bannerId));
    }

    @Override
    public void recommendRead(String bannerId) {
        report(EPocketHttpService.getSearchApi().recommendRead(bannerId));
    }

    private void report(Observable<Void> request) {
        // Calling start first lets a report go out even if the presenter was never started or was
        // destroyed before.
        start();
        // There is no observeOn, so both callbacks run on an io thread; they touch no views.
        subscriptionList.add(request.subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed report is only printed; it is not retried or shown.
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void destroy() {
        // Nulling the list after unsubscribing lets start build a new one, and makes a second
        // destroy call do nothing.
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }
}
