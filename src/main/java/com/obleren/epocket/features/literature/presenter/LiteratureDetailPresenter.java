/*
 * Drives the literature detail screen: it loads the detail record, translates single words on
 * demand, and toggles the favourite state. start fetches the detail and records a view-history
 * entry for this literature id. Each network request is added to one SubscriptionList, and destroy
 * unsubscribes them all together. Results are delivered on the main thread and handed to the view;
 * errors mostly end in an error view, an empty translation result, or a printed stack trace.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Intent;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class LiteratureDetailPresenter implements LiteratureDetailContract.Presenter {

    private LiteratureDetailContract.View view;
    private int literatureId;
    /**
     * Collects every request started here so destroy can cancel detail, translation and favourite
     * calls at once.
     */
    private SubscriptionList subscriptionList;
    private String literatureName;


    public LiteratureDetailPresenter(final LiteratureDetailContract.View view, final int literatureId, final String literatureName) {
        this.view = view;
        this.literatureId = literatureId;
        this.literatureName = literatureName;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void getLiteratureDetail() {
        view.hideInternetError();
        // The error view is hidden before the request, so a retry starts from a clean screen.
        subscriptionList.add(EPocketHttpService.getEPocketApi().getLiteratureDetail(literatureId)
                .lift(new OperatorNewRequestMap<LiteratureDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiteratureDetailBean>() {
                    @Override
                    public void call(LiteratureDetailBean literatureDetailBean) {
                        // A null detail leaves the screen unchanged; the error view stays hidden.
                        if (literatureDetailBean == null) {
                            return;
                        }
                        view.showLiteratureDetail(literatureDetailBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure records a page view with an empty page code; only a
                        // network failure also shows the error view.
                        view.trackPageView("");
                        if (throwable instanceof NetworkConnectionException) {
                            view.showInternetError();
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void translateWord(final String word, final MotionEvent event, final int lineTopY, final int lineBottomY) {
        subscriptionList.add(EPocketHttpService.getEPocketApi().translate(word)
                .lift(new OperatorNewRequestMap<TranslateBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TranslateBean>() {
                    @Override
                    public void call(TranslateBean translateBean) {
                        if (translateBean == null) {
                            return;
                        }
                        TranslateBean.TranslateVo vo = translateBean.getTranslateVo();
                        if (vo == null) {
                            return;
                        }
                        view.showTranslateResult(vo, event, lineTopY, lineBottomY);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Both branches pass a null result with the original touch position and
                        // line bounds, so the view always gets a reply to the tap; non-network
                        // errors also print the stack trace.
                        if (throwable instanceof NetworkConnectionException) {
                            view.showTranslateResult(null, event, lineTopY, lineBottomY);
                        } else {
                            view.showTranslateResult(null, event, lineTopY, lineBottomY);
                            throwable.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void literatureFav(final boolean fav) {
        // fav is the current state: true (already a favourite) sends "cancel", false sends
        // "collect".
        final String action = fav ? "cancel" : "collect";
        HistoryRequest request = new HistoryRequest();
        request.setCollectListener(new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                // After success the new state is shown as favourite only when the action was
                // "collect"; a collect is tracked for analytics, and a cancel sends a local
                // ACTION_FAV_CANCEL broadcast instead.
                view.showFav(action.equals("collect"));
                if (action.equals("collect")) {
                    Analyzer.trackFavorite("item_type", "文献", "item_nid", String.valueOf(literatureId), "item_title", literatureName);
                } else {
                    Intent intent = new Intent(IntentConstants.ACTION_FAV_CANCEL);
                    LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(intent);
                }
            }

            @Override
            public void collectFail(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // The subscription returned by collect is kept so destroy also cancels a pending favourite
        // request.
        subscriptionList.add(request.collect(view.context(),
                "literature", String.valueOf(literatureId), action, null));
    }

    @Override
    public void start() {
        getLiteratureDetail();
        // The view-history record is sent right after the detail request starts, even if that
        // request later fails.
        HistoryRequest.recordViewHistory("literature", String.valueOf(literatureId));
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }
}
