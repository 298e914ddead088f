/*
 * Drives buying one book. On start it shows the list price, cancels any cached unpaid order, asks
 * the server whether the book can be downloaded directly, then shows the payment options and the
 * user's credit. Alipay and WeChat payment first request a server order, store its id in
 * EPocketStorage as the single pending order, and hand the order to the payment SDK. The order is
 * then verified with the server by that id, and success is announced by a local broadcast. The
 * presenter keeps shared state in the cached order id (0 means none), the current voucher and a
 * CompositeSubscription that destroy() unsubscribes.
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.R;
import com.Dordara.alipay.Result;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;
import com.obleren.epocket.features.book.category.BookOrderInfoBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.Preconditions;

import java.math.BigDecimal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PurchaseBookPresenter implements PurchaseBookContract.Presenter {
    private PurchaseBookContract.View mPurchaseView;
    /**
     * Voucher applied to the next order; when null, no voucher id is sent with the order requests
     * and the full price is shown.
     */
    private BookVoucher mBookVoucher;
    /**
     * Holds the screen's main requests so that destroy() can stop them; the cancel and verify
     * requests, including the one in toBuy, are subscribed outside it, so destroy() does not stop
     * them.
     */
    private CompositeSubscription mSubscriptions;
    private BookDetailInfo detailInfo;

    private final IWXAPI wxAPI;
    /**
     * Only this Alipay result status leads to order verification; any other status goes to the
     * failure branch of startPayByAli.
     */
    private static final String RESULT_ALIPAY_SUCCESS = "9000";

    /**
     * Action of the local broadcast sent after the server confirms a paid order.
     */
    public static final String SINGLE_BOOK_PAYED_SUCCESS = "xsl.epocket.book.PAYED";


    public PurchaseBookPresenter(PurchaseBookContract.View mPurchaseView, BookDetailInfo detailInfo) {
        wxAPI = WXAPIFactory.createWXAPI(mPurchaseView.context(), null);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        Preconditions.checkNotNull(mPurchaseView);
        Preconditions.checkNotNull(detailInfo);
        this.mPurchaseView = mPurchaseView;
        this.detailInfo = detailInfo;
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
        // Shows the undiscounted price at once, before the server says whether a voucher applies.
        mPurchaseView.showPayment(detailInfo.getCuPrice());
        toBuy();
    }

    /**
     * Asks the server what to do with this book on this device, keeping the purchase view hidden
     * meanwhile. An action of "download" reports success with an empty message; any other action
     * shows the payment options. On error the view shows the failure and destroys itself.
     */
    private void getBookByServerAction() {
        mPurchaseView.showLoading("正在获取商品信息...");
        mPurchaseView.showPurchaseView(false);

        String deviceId = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        Subscription s = EPocketHttpService.getEPocketApi().canDirectPayBook(System.currentTimeMillis(), detailInfo.getId(), deviceId)
                .lift(new OperatorNewRequestMap<BookPayAction>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BookPayAction>() {
                    @Override
                    public void call(BookPayAction bookPayAction) {
                        mPurchaseView.hideLoading();
                        if ("download".equals(bookPayAction.getAction())) {
                            mPurchaseView.showPaySuccess("");
                        } else {
                            showMeansOfPayment(bookPayAction);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                        mPurchaseView.destroy();
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Only one unpaid order id is kept. If one is cached from an earlier attempt, it is cancelled
     * first, with up to two retries, and forgotten only when the server reports success; either
     * way the server action is fetched next. If the cancel still fails after retries, only the
     * stack trace is printed and getBookByServerAction is not called.
     */
    private void toBuy() {
        if (isNoUnpaidOrders()) {
            getBookByServerAction();
            return;
        }
        mPurchaseView.showLoading("正在获取商品信息...");
        EPocketHttpService.getEPocketApi().cancelBookOrder(getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        mPurchaseView.hideLoading();
                        if (baseNewBean.isResult()) {
                            removeCacheUnpaidOrderId();
                        }
                        getBookByServerAction();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Overwrites any earlier id under one fixed key; the value 0 is reserved for "no order".
     */
    private void cacheUnpaidOrderId(int orderId) {
        EPocketStorage.getInstance().storeIntValue("KEY_BOOK_UN_PAID_ORDER_ID", orderId);
    }

    /**
     * Returns 0 when nothing was stored, which isNoUnpaidOrders reads as no pending order.
     */
    private int getCacheUnpaidOrderId() {
        return EPocketStorage.getInstance().getIntValue("KEY_BOOK_UN_PAID_ORDER_ID", 0);
    }

    private void removeCacheUnpaidOrderId() {
        cacheUnpaidOrderId(0);
    }

    private boolean isNoUnpaidOrders() {
        return getCacheUnpaidOrderId() == 0;
    }
    /**
     * A voucher price of exactly 0.0 means no voucher: the view shows a zero reduction and
     * mBookVoucher is left unchanged. Otherwise a voucher built from the action becomes current,
     * which also recomputes the displayed price. Credit is loaded after the options appear.
     */
    private void showMeansOfPayment(BookPayAction action) {
        double voucherMoney = action.getVoucherPrice();
        if (voucherMoney == 0.0d) {
            mPurchaseView.showVoucher(voucherMoney);
        } else {
            setCurrentVoucher(getBookVoucher(action));
        }
        mPurchaseView.showPurchaseView(true);
        getTotalCredit();
    }

    /**
     * The voucher carries only the id and the reduction taken from the server action.
     */
    private BookVoucher getBookVoucher(BookPayAction action) {
        BookVoucher bookVoucher = new BookVoucher();
        bookVoucher.setId(action.getVoucherId());
        bookVoucher.setReduce(action.getVoucherPrice());
        return bookVoucher;
    }

    @Override
    public void destroy() {
        // In RxJava 1, a CompositeSubscription that has been unsubscribed also unsubscribes
        // anything added later, so payment calls made after this do not deliver results.
        mSubscriptions.unsubscribe();
    }

    /**
     * Requests an order with the current voucher id, or null, on io. On the main thread, a book
     * that can be downloaded directly ends the flow; otherwise the order id is cached and the
     * order string passed on. The blocking Alipay call then runs on an io thread, and its status
     * is handled on the main thread.
     */
    @Override
    public void startPayByAli() {
        mPurchaseView.showLoading("等待支付...");
        String deviceUniqueInfo = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        mSubscriptions.add(
                EPocketHttpService.getEPocketApi().getNewOrderNo(System.currentTimeMillis(),
                        detailInfo.getId(), deviceUniqueInfo, mBookVoucher == null ? null : mBookVoucher.getId())
                        .lift(new OperatorNewRequestMap<BookOrderInfoBean>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<BookOrderInfoBean, String>() {
                            @Override
                            public String call(BookOrderInfoBean orderInfoBean) {
                                if (orderInfoBean.isDirectDownload()) {
                                    mPurchaseView.hideLoading();
                                    mPurchaseView.showPaySuccess(null);
                                    // Throwing ends the chain after success has been shown, so the
                                    // error handler below also runs: it cancels the cached id and
                                    // shows this message as a failure.
                                    throw new RuntimeException(mPurchaseView.context().getString(R.string.book_have_bought));
                                }
                                // The id is cached before paying so that cancel, verify and the
                                // next toBuy all refer to this order.
                                cacheUnpaidOrderId(orderInfoBean.getOrderId());
                                return orderInfoBean.getOrderInfo();
                            }
                        })
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String orderInfo) {
                                // 构造PayTask 对象
                                return getAlipayResult(orderInfo);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String resultStatus) {
                                // Example: "9000" verifies the order. "8000" only hides loading
                                // and shows "订单正在处理中". "6001" first cancels the cached order and
                                // then shows the cancel message.
                                if (RESULT_ALIPAY_SUCCESS.equals(resultStatus)) {
                                    startVerifyOrder();
                                } else {
                                    mPurchaseView.hideLoading();
                                    // isCancelPay is true for every status but "8000", so the
                                    // empty status from a failed getAlipayResult also cancels the
                                    // order.
                                    if (isCancelPay(resultStatus)) {
                                        doCancelPay();
                                    }

                                    mPurchaseView.showPayFailed(getAlipayErrorInfo(resultStatus));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any error in the chain, including the already-bought exception,
                                // cancels whatever order id is currently cached.
                                doCancelPay();
                                mPurchaseView.hideLoading();
                                ExceptionUtil.reportException(throwable);
                                mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                            }
                        })
        );

    }


    /**
     * Returns without showing loading when WeChat is missing or too old. Otherwise it follows the
     * Alipay flow up to caching the order id, but the SDK step only sends a PayReq. No payment
     * result is handled here; verification happens only when doVerifyOrderToServer is called.
     */
    @Override
    public void startPayByWeChat() {
        if (isCannotCalledWeChatPay()) {
            return;
        }
        mPurchaseView.showLoading("等待支付...");
        String deviceUniqueInfo = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        mSubscriptions.add(EPocketHttpService.getEPocketApi()
                .getWeChatPayOrder(System.currentTimeMillis(), detailInfo.getId(),
                        deviceUniqueInfo, mBookVoucher == null ? null : mBookVoucher.getId(),
                        AppUtils.getIP())
                .lift(new OperatorNewRequestMap<BookOrderInfoBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BookOrderInfoBean, WeChatPayInfo>() {
                    @Override
                    public WeChatPayInfo call(BookOrderInfoBean bookOrderInfoBean) {
                        if (bookOrderInfoBean.isDirectDownload()) {
                            mPurchaseView.hideLoading();
                            mPurchaseView.showPaySuccess(null);
                            throw new RuntimeException(mPurchaseView.context().getString(R.string.book_have_bought));
                        }
                        cacheUnpaidOrderId(bookOrderInfoBean.getOrderId());
                        return bookOrderInfoBean.getWeChatPayInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeChatPayInfo>() {
                    @Override
                    public void call(WeChatPayInfo weChatPayInfo) {
                        // 发送给微信第三方支付
                        WXPayResultInfo.setOrderTypeForSingleBook();

                        sendRequestToWeChatPay(weChatPayInfo);
                        mPurchaseView.hideLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doCancelPay();

                        mPurchaseView.hideLoading();
                        ExceptionUtil.reportException(throwable);
                        mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    /**
     * Cancels the cached order id, which is 0 if none is cached, with up to two retries. The cache
     * is cleared only when the server reports success, so after a failed cancel the id stays for
     * toBuy to cancel on the next start.
     */
    @Override
    public void doCancelPay() {
        EPocketHttpService.getEPocketApi().cancelBookOrder(getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        if (baseNewBean.isResult()) {
                            removeCacheUnpaidOrderId();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Verifies whatever order id is currently cached; see startVerifyOrder.
     */
    @Override
    public void doVerifyOrderToServer() {
        startVerifyOrder();
    }

    /**
     * 发送请求给微信服务器
     *
     * @param weChatPayInfo 订单信息
     */
    private void sendRequestToWeChatPay(WeChatPayInfo weChatPayInfo) {
        // Copies the server-signed fields into the SDK request unchanged; the app id is set here
        // instead of being taken from the server data.
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = weChatPayInfo.getPartnerId();
        payReq.prepayId = weChatPayInfo.getPrepayId();
        payReq.packageValue = weChatPayInfo.getPackageValue();
        payReq.nonceStr = weChatPayInfo.getNonceStr();
        payReq.timeStamp = weChatPayInfo.getTimeStamp();
        payReq.sign = weChatPayInfo.getSign();
        wxAPI.sendReq(payReq);
    }

    /**
     * 是否不能调用微信支付
     *
     * @return true 表示不能调用支付接口
     */
    private Boolean isCannotCalledWeChatPay() {
        // Each failed check shows its own toast and returns true at once; result stays false only
        // when both checks pass.
        boolean result = false;

        // 检查有没有安装微信
        if (!wxAPI.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信");
            return true;
        }
        // 检查微信版本是否支持支付
        if (wxAPI.getWXAppSupportAPI() < 0x22000001) {
            ToastUtils.showToast("您的微信版本不支持微信支付，请升级到最新版微信。");
            return true;
        }
        return result;
    }


    /**
     * 是否是取消支付
     *
     * @return true 是取消支付
     */
    private boolean isCancelPay(String info) {
        // True for every status except "8000", including "6001", "4000" and an empty string.
        return !info.equals("8000");
    }


    /**
     * 跟服务器验证订单信息
     */
    private void startVerifyOrder() {
        // Verifies the cached order id with up to two retries. A true result with paid data shows
        // the share info, clears the cache and sends the paid broadcast. A true result with no
        // data returns early, with loading hidden and nothing else shown. Every other result ends
        // in showPaySuccess with the server's reason.
        EPocketHttpService.getEPocketApi()
                .reqVerifyOrderV2(System.currentTimeMillis(), getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean wxResultInfo) {
                        mPurchaseView.hideLoading();

                        if (wxResultInfo.isResult()) {
                            // With no payload, the method returns before the cache is cleared or
                            // the broadcast is sent, so the id is kept.
                            BookPaidInfo data = (BookPaidInfo) wxResultInfo.getObj();
                            if (data == null) {
                                return;
                            }

                            mPurchaseView.showPaidShare(data.getShare());
                            removeCacheUnpaidOrderId();
                            // The cache is cleared before the broadcast, so receivers never see
                            // this order as still pending.
                            notifyPaySuccess();
                        }
                        mPurchaseView.showPaySuccess(wxResultInfo.getRawReason());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPurchaseView.hideLoading();
                        // A request error still goes through showPaySuccess, with the
                        // order-validation message instead of a failure.
                        mPurchaseView.showPaySuccess(showTextTipsForPaySuccess());
                    }
                });
    }

    private void notifyPaySuccess() {
        // The application instance is used here rather than the view's context.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                EPocketApplicationDelegate.getInstance());
        localBroadcastManager.sendBroadcast(new Intent(SINGLE_BOOK_PAYED_SUCCESS));
    }

    private String showTextTipsForPaySuccess() {
        Context context = mPurchaseView.context();
        // Falls back to the application's resources when the view returns no context, so the
        // message can still be built.
        return context == null
                ? EPocketApplicationDelegate.getInstance().getString(R.string.book_order_validate_err)
                : context.getString(R.string.book_order_validate_err);
    }

    /**
     * Exchanges credit for the book in one request, using the session key and the app version. No
     * order id is cached, so cancel and verify play no part. On a true result, success is shown
     * before the payload is read, and share info follows only when the payload is non-null.
     */
    @Override
    public void startPayByCredit() {
        mPurchaseView.showLoading("正在换购...");
        String deviceId = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        String sessionKey = UserRepository.getInstance().getSessionKey();
        Subscription s = EPocketHttpService.getEPocketApi().requestBuyBookWithCredit(String.valueOf(detailInfo.getId()), deviceId, sessionKey, AppUtils.getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        mPurchaseView.hideLoading();
                        if (baseNewBean.isResult()) {
                            mPurchaseView.showPaySuccess(mPurchaseView.context().getString(R.string.book_exchange_success));
                            BookPaidInfo data = (BookPaidInfo) baseNewBean.getObj();
                            if (data == null) {
                                return;
                            }

                            mPurchaseView.showPaidShare(data.getShare());
                        } else {
                            mPurchaseView.showPayFailed(baseNewBean.getRawReason());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorMessage = ErrorMessageFactory.create(throwable);
                        mPurchaseView.hideLoading();
                        mPurchaseView.showPayFailed(errorMessage);
                    }
                });
        mSubscriptions.add(s);
    }

    @Override
    public void setCurrentVoucher(BookVoucher voucher) {
        mBookVoucher = voucher;
        // A null voucher restores the full price and turns off the free-pay option.
        if (voucher == null) {
            mPurchaseView.showPayment(detailInfo.getCuPrice());
            mPurchaseView.showFreePayEnable(false);
        } else {
            mPurchaseView.showVoucher(voucher.getReduce());
            // Example: a price of "12.50" with a 5.0 reduction gives 7.5; a 15.0 reduction gives
            // -2.5, which is clamped to 0 and turns free pay on. BigDecimal.valueOf keeps binary
            // rounding noise out of the subtraction. getCuPrice must parse as a double, or
            // NumberFormatException is thrown.
            double money = BigDecimal.valueOf(Double.parseDouble(detailInfo.getCuPrice()))
                    .subtract(BigDecimal.valueOf(voucher.getReduce())).doubleValue();
            money = money < 0 ? 0 : money;
            mPurchaseView.showPayment(BookUtil.getVoucherMoney(money));
            mPurchaseView.showFreePayEnable(money <= 0.0d);
        }
    }

    @Override
    public BookDetailInfo getBookDetailInfo() {
        return detailInfo;
    }

    @Override
    public BookVoucher getBookVoucher() {
        return mBookVoucher;
    }

    /**
     * 获取用户当前积分
     */
    private void getTotalCredit() {
        // Loads the user's credit and marks it as enough when it is at least the book's credit
        // price: 300 against 250 is enough, 200 is not. Errors are only printed, and the credit
        // info is never shown.
        mSubscriptions.add(EPocketHttpService.getEPocketApi()
                .getTotalCredit(UserRepository.getInstance().getSessionKey())
                .lift(new OperatorNewRequestMap<UserCredit>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCredit>() {
                    @Override
                    public void call(UserCredit userCredit) {
                        int totalCredit = userCredit.getCredits();
                        mPurchaseView.showCreditInfo(totalCredit, totalCredit >= detailInfo.getCredits());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 支付宝支付返回结果
     *
     * @param orderInfo 订单信息
     * @return 结果信息
     */
    private String getAlipayResult(String orderInfo) {
        // PayTask takes an Activity, so the view's context is cast. Any exception, including a
        // failed cast, is printed and an empty status is returned, which the caller handles as a
        // failed payment and cancels.
        try {
            PayTask payTask = new PayTask((Activity) mPurchaseView.context());
            // 调用支付接口
            String result = payTask.pay(orderInfo, false);
            // 解析返回值
            Result r = new Result(result);
            return r.resultStatus;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * 获取支付宝错误信息
     *
     * @param s 返回结果代码
     * @return 错误信息
     */
    private String getAlipayErrorInfo(String s) {
        // Codes not listed, including the empty status, keep the default failure text; "4000" maps
        // to that same text explicitly.
        String errorInfo = "订单支付失败";
        if (TextUtils.equals(s, "8000")) {
            errorInfo = "订单正在处理中";
        } else if (TextUtils.equals(s, "4000")) {
            errorInfo = "订单支付失败";
        } else if (TextUtils.equals(s, "6001")) {
            errorInfo = "用户中途取消支付";
        } else if (TextUtils.equals(s, "6002")) {
            errorInfo = "订单支付过程中网络连接出错";
        }
        return errorInfo;
    }
}
