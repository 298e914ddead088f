/*
 * Fetches the VIP tips text and tells the view to show or hide the banner. It then keeps the
 * banner current by refetching whenever a VIP payment, login or logout broadcast arrives. The view
 * calls start once, which runs the first fetch and registers for the broadcasts, and calls destroy
 * to cancel both. Every fetch and the broadcast listener share one CompositeSubscription, so all
 * of them end together.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import android.text.TextUtils;

import com.Dordara.util.ExceptionUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VipBannerPresenter implements VipBannerContract.Presenter {

    private final VipBannerContract.View mView;
    /**
     * Collects each request from loadData, including the repeated ones that broadcasts trigger,
     * plus the broadcast listener; all of them are held until destroy.
     */
    private final CompositeSubscription mSubscriptions;

    public VipBannerPresenter(VipBannerContract.View view) {
        mView = view;
        mSubscriptions = new CompositeSubscription();
    }

    @Override public void start() {
        loadData();
        registerVipSuccessListener();
    }

    private void loadData() {
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // view callbacks below can touch widgets directly.
        mSubscriptions.add(EPocketHttpService.getVipApi()
                .getVIPTips()
                .lift(new OperatorNewRequestMap<VIPTips>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VIPTips>() {
                    @Override public void call(VIPTips tips) {
                        // A null response and an empty description both hide the banner, so the
                        // view only ever shows tips that have text.
                        if (tips != null && !TextUtils.isEmpty(tips.getDesc())) {
                            mView.showTips(tips);
                        } else {
                            mView.hideTips();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        // A failed request hides the banner instead of leaving earlier tips on
                        // screen, then reports the error.
                        mView.hideTips();
                        ExceptionUtil.reportException(throwable);
                    }
                }));
    }

    private void registerVipSuccessListener() {
        // One listener covers three actions: VIP paid, login finished and logout.
        mSubscriptions.add(RxLocalBroadReceiver.fromBroadcast(mView.context(), "xsl.epocket.vip.PAYED",
                "xsl.usercenter.login.DONE", "com.Aprocotforest.ACTION_LOGIN_OUT")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override public void call(RxLocalBroadReceiver.IntentWithContext intentWithCont) {
                        // Only the login action refreshes privacy data; every one of the three
                        // actions updates the crash reporter's user id and refetches the tips.
                        if(intentWithCont.getIntent().getAction().equals("xsl.usercenter.login.DONE")){
                            PrivacyHttpClient.updatePrivacyData();
                        }
                        CrashReport.setUserId(String.valueOf(UserRepository.getInstance
                                ().getUserId()));
                        loadData();
                    }
                }, new Action1<Throwable>() {
                    // An error ends the broadcast stream, so after this one refetch no further
                    // broadcasts reach this listener.
                    @Override public void call(Throwable throwable) {
                        LogUtil.d(throwable, "VIP开通异常");
                        loadData();
                    }
                }));
    }

    @Override public void destroy() {
        // Once unsubscribed, the composite cancels anything added later right away, so this
        // presenter cannot be started again.
        mSubscriptions.unsubscribe();
    }
}
