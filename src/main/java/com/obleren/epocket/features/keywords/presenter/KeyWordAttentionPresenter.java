/*
 * Presenter that reads, sets and clears the follow state of one keyword and pushes the result to
 * its view. Each call builds a request from EPocketHttpService, lifts it through
 * OperatorNewRequestMap, runs it on the io scheduler and delivers results on the Android main
 * thread. Every resulting subscription goes into one shared list, so destroy cancels all requests
 * still in flight. start only performs the initial state query; following and unfollowing wait for
 * explicit calls.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.keywords.model.AttentionBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class KeyWordAttentionPresenter implements KeyWordAttentionContract.Presenter {

    KeyWordAttentionContract.View view;
    /**
     * Collects every request subscription; once it has been unsubscribed, RxJava unsubscribes
     * anything added to it later, so calls made after destroy never reach the view.
     */
    SubscriptionList subscriptionList;
    //标签记录id
    int keyWordId;

    public KeyWordAttentionPresenter(KeyWordAttentionContract.View view, int keyWordId) {
        this.view = view;
        // The id is fixed for the presenter's lifetime, and all three requests use it.
        this.keyWordId = keyWordId;
        subscriptionList = new SubscriptionList();

    }

    @Override
    public void getKeyWordAttention() {
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .judgeKeyWordAttention(keyWordId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AttentionBean>() {
                    @Override
                    public void call(AttentionBean data) {
                        // A null result leaves the view's current state as it is instead of
                        // forcing it to unfollowed.
                        if (null == data) {
                            return;
                        }
                        view.showAttention(data.isSubscribed());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showToast(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    @Override
    public void addKeyWordAttention() {
        subscriptionList.add(EPocketHttpService.getEPocketApi().subscribeKeyWord(keyWordId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object data) {
                                   // On success the view is switched to followed straight from the
                                   // request outcome, without asking the server again.
                                   view.showToast("关注成功");
                                   view.showAttention(true);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network failures get a dedicated follow-failed message; any
                                // other error falls back to the text built by ErrorMessageFactory.
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showToast("网络环境较差，关注失败");
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void removeKeyWordAttention() {
        subscriptionList.add(EPocketHttpService.getEPocketApi().unsubscribeKeyWord(keyWordId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object data) {
                                   // Mirror of the follow path: success flips the view to
                                   // unfollowed locally, and failures are split the same way.
                                   view.showToast("取消关注成功");
                                   view.showAttention(false);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showToast("网络环境较差，取消关注失败");
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void start() {
        getKeyWordAttention();
    }

    @Override
    public void destroy() {
        // Cancels every request still pending so no callback touches the view after teardown.
        subscriptionList.unsubscribe();
    }
}
