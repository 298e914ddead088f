/*
 * Loads one medical case detail and changes its favourite state, passing each result to the detail
 * view. All requests go into one SubscriptionList, and destroy cancels them together. start loads
 * the detail and records a view-history entry for the case id given at construction. There are two
 * favourite paths: add and remove call the API directly and show a toast, while medicalCaseFav
 * goes through HistoryRequest and sends a local broadcast when a favourite is cancelled.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.util.ToastUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 医例详情
 */
public class MedicalCaseDetailPresenter implements MedicalCaseDetailContract.Presenter {

    private MedicalCaseDetailContract.View view;
    /**
     * Holds every request this presenter starts. After unsubscribe, any subscription added later
     * is cancelled at once, so the presenter cannot be used again after destroy.
     */
    private SubscriptionList subscriptionList;
    private int medicalCaseId;

    public MedicalCaseDetailPresenter(MedicalCaseDetailContract.View view, int medicalCaseId) {
        this.view = view;
        this.medicalCaseId = medicalCaseId;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void getMedicalCaseDetail() {
        // Clears an earlier network error before a retry, so the error and loading views are never
        // shown together.
        view.hideInternetError();
        view.showLoading();
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // view may be touched.
        subscriptionList.add(EPocketHttpService.getEPocketApi().getMedicalCaseDetail(medicalCaseId)
                .lift(new OperatorNewRequestMap<MedicalCaseDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MedicalCaseDetailBean>() {
                    @Override
                    public void call(MedicalCaseDetailBean data) {
                        view.hideLoading();
                        // A null result hides the loading view and then shows nothing.
                        if (null == data) {
                            return;
                        }
                        // Tags and authors are each shown only when non-empty and do not depend on
                        // the case record.
                        if (!ListUtils.isEmpty(data.getTags())) {
                            view.addKeyWordLayout(data.getTags());
                        }
                        if (!ListUtils.isEmpty(data.getAuthors())) {
                            view.showMedicalCaseDetailAuthors(data.getAuthors());
                        }
                        // The detail and favourite state are shown only when the case record
                        // exists, even if tags or authors were shown.
                        if (null != data.getMedicalCase()) {
                            view.showMedicalCaseDetail(data);
                            view.showFavouriteView(data.isCollected());
                            data.getMedicalCase();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Only connection failures show the retry view. Any other error is
                        // printed, which leaves the screen empty apart from anything already
                        // shown.
                        if (throwable instanceof NetworkConnectionException) {
                            view.showInternetError();
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }));

    }

    @Override
    public void addMedicalCaseFav(int medicalCaseId) {
        // Uses the id passed in, not the medicalCaseId field. On success the favourite view and
        // toast both change to the favourited state.
        subscriptionList.add(EPocketHttpService.getEPocketApi().addFavouriteMedicalCase(medicalCaseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        view.showFavouriteView(true);
                        view.showFavouriteToast(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the error message is shown as a toast, and the favourite view
                        // keeps its current state.
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void removeMedicalCaseFav(int medicalCaseId) {
        // Mirrors addMedicalCaseFav: on success the view and toast change to the not-favourited
        // state.
        subscriptionList.add(EPocketHttpService.getEPocketApi().removeFavouriteMedicalCase(medicalCaseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        view.showFavouriteView(false);
                        view.showFavouriteToast(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void medicalCaseFav(int medicalCaseId, boolean isFav) {
        // Turns the current state into the action to take. For example, isFav true gives "cancel"
        // and isFav false gives "collect".
        final String flag = isFav ? "cancel" : "collect";

        HistoryRequest.CollectListener collectListener = new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                // After success the favourite view shows true only for "collect". A "cancel" also
                // sends the ACTION_FAV_CANCEL local broadcast through the application instance.
                view.showFavouriteView(flag.equals("collect"));
                if (!flag.equals("collect")) {
                    LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                            .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                }
            }

            @Override
            public void collectFail(Throwable throwable) {
                // Failures are only printed, and the favourite view is left unchanged.
                throwable.printStackTrace();
            }
        };

        HistoryRequest request = new HistoryRequest();
        request.setCollectListener(collectListener);
        // Added to the shared list so that destroy also cancels a collect request that has not
        // finished.
        Subscription subscription = request.collect(view.context(), "medicalCase", String.valueOf(medicalCaseId), flag, null);
        subscriptionList.add(subscription);

    }

    @Override
    public void start() {
        getMedicalCaseDetail();
        // Records the view history as soon as loading starts, whether or not the detail request
        // succeeds.
        HistoryRequest.recordViewHistory("medicalCase", String.valueOf(medicalCaseId));
    }

    @Override
    public void destroy() {
        // Cancels the detail request and every favourite request still in flight.
        subscriptionList.unsubscribe();
    }

}
