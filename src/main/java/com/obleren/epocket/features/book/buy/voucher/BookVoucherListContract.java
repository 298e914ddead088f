/*
 * Connects a voucher list view with a presenter that redeems a code through addVoucher and
 * supplies list items as an RxJava Observable. The view responds with a reload, cleared input, a
 * failure tip, select and deselect notices, a network error view, a bookstore link toggle and
 * toasts.
 */
package com.obleren.epocket.features.book.buy.voucher;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

import rx.Observable;

/**
 * 图书代金券列表：兑换、选择
 */
public class BookVoucherListContract {

    public interface View extends BaseView<Presenter> {

        void showNetworkErrorView();

        void reloadListView();

        void clearInputVoucherData();

        void showAddVoucherFailedTips(String errorMessage);

        void hideAddVoucherFailedTips();

        void notifyVoucherSelected(BookVoucher bookVoucher);

        void notifyVoucherCancelSelected(BookVoucher bookVoucher);

        void showGoBookStore(boolean show);

        void showToast(String message);

        void showToast(int messageId);
    }

    public interface Presenter extends BasePresenter {

        void addVoucher(String couponNeutronCode);

        Observable<List<CommonDataItem>> getVoucherList();
    }
}
