/*
 * Drives the VIP purchase screen. start() loads the price list into the view, PriceListView
 * reports the chosen price id through setCheckedVipPriceId, and startAliPay or startWeChatPay
 * creates a server order for that id. Both payment paths cache the new order id in EPocketStorage
 * before handing off to the payment SDK, and verifyVIPOrder reads that id back to ask the server
 * for the result. The Alipay path calls verifyVIPOrder itself on the SDK's success code;
 * verification outcomes are sent as local broadcasts.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.util.ExceptionUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.EPocketPayUtils;
import com.obleren.epocket.utils.Preconditions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OpenVIPMemberPresenter implements OpenVIPContract.Presenter {
    /**
     * Alipay result status compared with the string returned by callAlipaySDK; only this value
     * leads to server verification, and any other value goes through getAliPayErrorInfo to build
     * the failure message.
     */
    private static final String RESULT_ALI_PAY_SUCCESS = "9000";
    /**
     * Intent actions sent through LocalBroadcastManager by notifyPaySuccess and notifyPayFail, so
     * other components can react to the verified outcome.
     */
    public static final String VIP_PAYED_SUCCESS = "xsl.epocket.vip.PAYED";
    public static final String VIP_PAYED_FAIL = "xsl.epocket.vip.FAIL";
    private final IWXAPI wxAPI;
    private final OpenVIPContract.View mOpenVIPView;
    private final CompositeSubscription mSubscriptions;
    /**
     * Price id sent with both order requests; it stays 0 until setCheckedVipPriceId is called,
     * which PriceListView does for the first row when it builds the list.
     */
    private int vipPriceId;
    private Activity activity;
    /**
     * Source tag sent with every order request.
     */
    private final String sdSource;

    public OpenVIPMemberPresenter(OpenVIPContract.View openVIPView, Activity activity, String sdSource) {
        super();
        // TextUtils.isEmpty covers both null and "", so either one falls back to "epocket".
        if (TextUtils.isEmpty(sdSource)) {
            this.sdSource = "epocket";
        } else {
            this.sdSource = sdSource;
        }

        // The API is registered once here and reused; startWeChatPay checks it with
        // isCannotCalledWeChatPay before creating any order.
        wxAPI = WXAPIFactory.createWXAPI(openVIPView.context(), null);
        this.activity = activity;
        wxAPI.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        Preconditions.checkNotNull(openVIPView);
        this.mOpenVIPView = openVIPView;
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
        loadPriceList();
    }

    @Override
    public void destroy() {
        mSubscriptions.unsubscribe();
    }

    /**
     * Fetches VIP info on the IO scheduler, lifts the response through OperatorNewRequestMap to
     * get a VIPInfo, and updates the view on the main thread.
     */
    private void loadPriceList() {
        mOpenVIPView.showLoading("正在获取商品信息...");
        Subscription subscription = EPocketHttpService.getVipApi().getVIPInfo().lift(new OperatorNewRequestMap<VIPInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VIPInfo>() {
                    @Override
                    public void call(VIPInfo vipInfo) {
                        mOpenVIPView.hideLoading();
                        mOpenVIPView.hideNetworkErrorView();
                        // A null VIPInfo leaves the screen with loading and error views hidden but
                        // no price list or title drawn.
                        if (vipInfo == null) {
                            return;
                        }
                        mOpenVIPView.showPriceListView(vipInfo);
                        // 调整Title的显示
                        showTitleByVipStatus(vipInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mOpenVIPView.hideLoading();
                        // Connection failures get the network error view; any other error is
                        // turned into a message by ErrorMessageFactory.
                        if (throwable instanceof NetworkConnectionException) {
                            mOpenVIPView.showNetworkErrorView();
                        } else {
                            mOpenVIPView.showError(ErrorMessageFactory.create(throwable));
                        }

                    }
                });

        // Held so destroy() can unsubscribe it if the screen closes while the request is running.
        mSubscriptions.add(subscription);
    }


    /**
     * A status that BookUtil.isNotOpenedVIP accepts gets the "open VIP" title; any other status
     * gets the "renew VIP" title.
     */
    private void showTitleByVipStatus(VIPInfo vipInfo) {
        if (BookUtil.isNotOpenedVIP(vipInfo.getVipStatus())) {
            mOpenVIPView.showTitle("开通VIP");
        } else {
            mOpenVIPView.showTitle("VIP续费");
        }
    }

    @Override
    public void setCheckedVipPriceId(int id) {
        vipPriceId = id;
    }

    /**
     * Chain order: create the order, cache its id and extract the order string, run the Alipay SDK
     * call inside a map step off the main thread, then handle its status string on the main
     * thread.
     */
    @Override
    public void startAliPay() {
        mOpenVIPView.showLoading("等待支付...");
        Analyzer.trackClickForPayPageVIPPayButton(vipPriceId);
        mSubscriptions.add(EPocketHttpService.getVipApi().createOrderForAliPay(vipPriceId, sdSource)
                .lift(new OperatorNewRequestMap<VIPOrderInfoAliPay>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<VIPOrderInfoAliPay, String>() {
                    @Override
                    public String call(VIPOrderInfoAliPay vipOrderInfoAliPay) {
                        // Cached before the SDK runs so verifyVIPOrder can read the id back once
                        // the SDK reports success.
                        cacheUnpaidOrderId(vipOrderInfoAliPay.getOrderId());
                        return vipOrderInfoAliPay.getOrderInfo();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String orderInfo) {
                        return EPocketPayUtils.callAlipaySDK(orderInfo, mOpenVIPView.activity());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String resultMsg) {
                        mOpenVIPView.hideLoading();
                        // For example "9000" calls verifyVIPOrder; any other string, or null since
                        // equals(null) is false, shows a payment failure.
                        if (RESULT_ALI_PAY_SUCCESS.equals(resultMsg)) {
                            verifyVIPOrder();
                        } else {
                            mOpenVIPView.showPayFailed(EPocketPayUtils.getAliPayErrorInfo(resultMsg));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mOpenVIPView.hideLoading();
                        // Errors here are reported and shown, but no VIP_PAYED_FAIL broadcast is
                        // sent; only verifyVIPOrder broadcasts.
                        ExceptionUtil.reportException(throwable);
                        mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                    }
                })
        );
    }

    @Override
    public void startWeChatPay() {
        // Returns before showing loading or tracking the click, so nothing changes on screen when
        // WeChat can't be used.
        if (EPocketPayUtils.isCannotCalledWeChatPay(wxAPI)) {
            return;
        }
        mOpenVIPView.showLoading("等待支付...");
        Analyzer.trackClickForPayPageVIPPayButton(vipPriceId);
        // Besides the price id and source, this request carries the device IP from
        // AppUtils.getIP().
        mSubscriptions.add(EPocketHttpService.getVipApi().createOrderForWeChat(vipPriceId, AppUtils.getIP(), sdSource)
                .lift(new OperatorNewRequestMap<VIPOrderInfoWeChatPay>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VIPOrderInfoWeChatPay, WeChatPayInfo>() {
                    @Override
                    public WeChatPayInfo call(VIPOrderInfoWeChatPay vipOrderInfoWeChatPay) {
                        mOpenVIPView.hideLoading();
                        cacheUnpaidOrderId(vipOrderInfoWeChatPay.getOrderId());
                        return vipOrderInfoWeChatPay.getOrderInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeChatPayInfo>() {
                    @Override
                    public void call(WeChatPayInfo weChatPayInfo) {
                        // The order type is recorded in WXPayResultInfo before the SDK is
                        // launched; this path does not call verifyVIPOrder itself.
                        WXPayResultInfo.setOrderTypeForVIP();
                        EPocketPayUtils.callWeChatPaySDK(weChatPayInfo, wxAPI);
                        mOpenVIPView.hideLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mOpenVIPView.hideLoading();
                        ExceptionUtil.reportException(throwable);
                        mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    /**
     * Sends the cached order id, or "" when none is cached, and retry(2) resubscribes up to twice
     * after an error, so at most three attempts are made before the error handler runs.
     */
    @Override
    public void verifyVIPOrder() {
        mOpenVIPView.showLoading("正在获取商品信息...");
        EPocketHttpService.getVipApi().verifyPayResultForOrder(getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean<VIPOrderVerifyResult>>() {
                    @Override
                    public void call(BaseNewBean<VIPOrderVerifyResult> result) {
                        mOpenVIPView.hideLoading();
                        // On a positive result the expiry and valid status are written to
                        // EPocketUserStorage under the same keys VIPExpires.loadCache reads, then
                        // the cached order is cleared and success is broadcast.
                        if (result.isResult()) {
                            VIPOrderVerifyResult vipOrderVerifyResult = result.getObj();
                            String expirationDate = vipOrderVerifyResult.getExpiration();
                            // An empty expiry skips both writes, yet the order is still cleared
                            // and success still shown and broadcast.
                            if (!TextUtils.isEmpty(expirationDate)) {
                                EPocketUserStorage.getInstance().storeStringValue("KEY_VIP_EXPIRES", expirationDate);
                                EPocketUserStorage.getInstance().storeIntValue("KEY_VIP_STATUS", VIPExpires.STATUS_VIP_VALID);
                            }
                            // Cleared only on success; on failure the id stays cached so a later
                            // verifyVIPOrder checks the same order again.
                            removeCacheUnpaidOrderId();
                            mOpenVIPView.showPaySuccess(result.getRawReason());
                            notifyPaySuccess();
                        } else {
                            mOpenVIPView.showPayFailed(result.getRawReason());
                            notifyPayFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mOpenVIPView.hideLoading();
                        mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                        notifyPayFail();
                    }
                });
    }

    /**
     * Uses the application delegate as context, so sending does not depend on the activity still
     * being alive.
     */
    private void notifyPaySuccess() {
        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent(VIP_PAYED_SUCCESS));
    }

    private void notifyPayFail() {
        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent(VIP_PAYED_FAIL));
    }

    /**
     * Stored in EPocketStorage, while the VIP expiry and status go to EPocketUserStorage.
     */
    private void cacheUnpaidOrderId(String orderId) {
        EPocketStorage.getInstance().storeStringValue("KEY_VIP_UN_PAID_ORDER_ID", orderId);
    }

    private String getCacheUnpaidOrderId() {
        return EPocketStorage.getInstance().getStringValue("KEY_VIP_UN_PAID_ORDER_ID", "");
    }

    /**
     * Writing "" matches the default that getCacheUnpaidOrderId returns, so a cleared id and a
     * never-stored id look the same to verifyVIPOrder.
     */
    private void removeCacheUnpaidOrderId() {
        cacheUnpaidOrderId("");
    }
}
