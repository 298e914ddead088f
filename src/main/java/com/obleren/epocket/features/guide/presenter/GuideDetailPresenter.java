/*
 * Loads one guide's detail by id, drives its screen, and changes whether the guide is a favourite.
 * Each request is an RxJava chain that runs on the io scheduler and delivers on the Android main
 * thread. Every subscription goes into one SubscriptionList so that destroy() cancels them
 * together. start() loads the detail and records a view-history entry. Favourite changes report
 * the new state through showIsFav and may send a local ACTION_FAV_CANCEL broadcast.
 */
package com.obleren.epocket.features.guide.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class GuideDetailPresenter implements GuideDetailContract.Presenter {
    private GuideDetailContract.View view;
    private int guideId;
    private SubscriptionList subscriptionList;
    /**
     * Guide from the last successful detail load; it stays null until a response that contains a
     * guide arrives.
     */
    private GuideItemBean itemBean;

    public GuideDetailPresenter(GuideDetailContract.View view, int guideId) {
        this.view = view;
        this.guideId = guideId;
        this.subscriptionList = new SubscriptionList();
    }

    @Override
    public void getGuideDetail() {
        // OperatorNewRequestMap is lifted onto the raw response before scheduling. The map step
        // that follows therefore runs on the io thread, and only the subscriber runs on the main
        // thread.
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .getGuideDetail(guideId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<GuideAllDetailBean, GuideAllDetailBean>() {
                    @Override
                    public GuideAllDetailBean call(GuideAllDetailBean guideAllDetailBean) {
                        // Recommended items are flagged with setGuideDetailRecommend(true) here,
                        // off the main thread, so the view gets them already flagged. A null or
                        // empty recommend list returns the bean unchanged.
                        List<SearchResultViewModel> list = guideAllDetailBean.getRecommend();
                        if (ListUtils.isEmpty(list)) {
                            return guideAllDetailBean;
                        }
                        for (SearchResultViewModel searchResultViewModel : list) {
                            searchResultViewModel.setGuideDetailRecommend(true);
                        }
                        return guideAllDetailBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuideAllDetailBean>() {
                    @Override
                    public void call(GuideAllDetailBean guideAllDetailBean) {
                        // A null bean leaves the screen untouched. Any non-null bean clears the
                        // network-error view, even one with no guide, in which case nothing else
                        // is shown.
                        if (guideAllDetailBean == null) {
                            return;
                        }
                        view.hideInternetError();
                        if (guideAllDetailBean.getGuide() == null) {
                            return;
                        }
                        // The detail is shown first, then the recommendations built from the whole
                        // bean, then the stored favourite state with isChange false.
                        itemBean = guideAllDetailBean.getGuide();
                        view.showGuideDetail(guideAllDetailBean.getGuide());
                        view.showOrderRecommendList(guideAllDetailBean);
                        view.showIsFav(guideAllDetailBean.isCollected(), false);
                        final List<KeyWordItemBean> tags = guideAllDetailBean.getTags();
                        // The keyword layout is added only when the bean has at least one tag.
                        if (!ListUtils.isEmpty(tags)) {
                            view.addKeyWordLayout(tags);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only connectivity failures change the UI; any other error is just
                        // printed.
                        if (throwable instanceof NetworkConnectionException) {
                            view.showInternetError();
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                })
        );
    }

    @Override
    public void addGuideFav() {
        // On success, the view is told the guide is now a favourite with isChange true, and the
        // same ACTION_FAV_CANCEL broadcast that removeGuideFav sends goes out. Failures are only
        // printed, so the view keeps its current state.
        subscriptionList.add(EPocketHttpService.getEPocketApi().addGuideFav(guideId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        view.showIsFav(true, true);
                        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                                .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    @Override
    public void removeGuideFav() {
        // On success, the view shows the guide as not a favourite with isChange true and the local
        // broadcast is sent. Failures are only printed.
        subscriptionList.add(EPocketHttpService.getEPocketApi().removeGuideFav(guideId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        view.showIsFav(false, true);
                        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                                .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    @Override
    public void guideFav(final String action) {
        HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.setCollectListener(new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                view.showIsFav(action.equals("collect"), false);
                if (!action.equals("collect")) {
                    LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                            .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                }
            }

            @Override
            public void collectFail(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // The Subscription returned by collect joins the shared list, so destroy() cancels it too.
        // view.context() is read when the request is made.
        subscriptionList.add(historyRequest.collect(view.context(), "guide", String.valueOf(guideId), action, null));
    }

    @Override
    public void start() {
        getGuideDetail();
        // The view-history entry is recorded whether or not the detail request succeeds.
        HistoryRequest.recordViewHistory("guide", String.valueOf(guideId));
    }

    @Override
    public void destroy() {
        // After this the list is null, so no request method may be called on this presenter again.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
