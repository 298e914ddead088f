/*
 * Groups the MVP interfaces of the book purchase screen. The View shows the price, voucher,
 * credit, loading state and payment outcome. The Presenter starts Alipay, WeChat or credit
 * payment, cancels or verifies orders and holds the chosen voucher. A presenter reads device info
 * and strings through the View's context().
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;

/**
 * MVP:
 * <p>
 * 提供购买页面的view，presenter，model等相关接口
 */

public class PurchaseBookContract {

    public  interface View extends BaseView<Presenter> {

        void showPayment(String payment);

        void showPaySuccess(String message);

        void showPayFailed(String message);

        void showPurchaseView(boolean isShow);

        /**
         * 显示免费支付选项
         * @param isShow
         */
        void showFreePayEnable(boolean isShow);

        /**
         * Receives the voucher's reduction amount; the presenter also passes 0.0 here when the
         * server offers no voucher.
         */
        void showVoucher(double voucher);

        void hideVoucherInfo();

        void showPaidShare(BookPaidShare share);

        void showLoading(String msg);

        void hideLoading();


        /**
         * isEnough is true when totalCredit is at least the book's credit price.
         */
        void showCreditInfo(int totalCredit, boolean isEnough);

        Context context();

        void destroy();

        void showToast(String message);

        void showToast(int textId);
    }

    public interface Presenter extends BasePresenter {

        void startPayByAli();

        void startPayByWeChat();

        void doCancelPay();

        void doVerifyOrderToServer();

        void setCurrentVoucher(BookVoucher voucher);

        BookDetailInfo getBookDetailInfo();

        BookVoucher getBookVoucher();

        void startPayByCredit();
    }
}
