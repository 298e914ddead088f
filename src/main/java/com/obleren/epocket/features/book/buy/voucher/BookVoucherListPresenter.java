/*
 * Builds the voucher rows for the list and redeems voucher codes, working in one of two modes
 * chosen by whether a book was passed in. With no book, it fetches all of the user's vouchers,
 * shows them read-only and makes the book store shortcut visible. With a book, it fetches vouchers
 * checked against that book's price and makes each usable row a toggle for the voucher in
 * mVoucherInfo. Every result becomes CommonDataItem rows that bind layout ids to values or click
 * listeners. Selection changes go back to the activity, which returns them to its caller.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.text.TextUtils;
import android.view.View;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 【代金券】我的代金券商品选购 Presenter
 */
public class BookVoucherListPresenter implements BookVoucherListContract.Presenter {

    private BookVoucherListContract.View mBookVoucherListView;
    private BookDetailInfo mBookDetailInfo;
    /**
     * The voucher currently chosen for the book; a tap on its row clears it, and null means none
     * is chosen.
     */
    private BookVoucher mVoucherInfo;

    public BookVoucherListPresenter(BookVoucherListContract.View bookVoucherListView,
            BookDetailInfo bookDetailInfo, BookVoucher selectedBookVoucher) {
        // Only the view is required; a null book or voucher just selects plain-list mode or no
        // preselection.
        Preconditions.checkNotNull(bookVoucherListView);
        mBookVoucherListView = bookVoucherListView;
        mBookDetailInfo = bookDetailInfo;
        mVoucherInfo = selectedBookVoucher;
    }

    @Override
    public void addVoucher(String couponNeutronCode) {
        // Empty or whitespace-only codes are dropped, with no request and no message.
        if (!TextUtils.isEmpty(couponNeutronCode) && couponNeutronCode.trim().length() != 0) {
            EPocketHttpService.getEPocketApi()
                    .exchangeBookVoucher(couponNeutronCode, System.currentTimeMillis())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseNewBean>() {
                        @Override public void call(BaseNewBean baseNewBean) {
                            // A reply that arrives but reports failure only shows the server's
                            // reason as a toast, leaving the error line and the input as they
                            // were.
                            if (baseNewBean.isResult()) {
                                // Success reloads the list so it includes the new voucher, then
                                // clears the field and any earlier error.
                                mBookVoucherListView.reloadListView();
                                mBookVoucherListView.clearInputVoucherData();
                                mBookVoucherListView.hideAddVoucherFailedTips();

                                mBookVoucherListView.showToast(R.string.tips_add_book_voucher_success);
                            } else {
                                mBookVoucherListView.showToast(baseNewBean.getRawReason());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                            // Errors from the request itself go to the header's error line instead
                            // of a toast.
                            mBookVoucherListView.showAddVoucherFailedTips(ErrorMessageFactory.create(throwable));
                        }
                    });
        }
    }

    @Override public Observable<List<CommonDataItem>> getVoucherList() {
        if (mBookDetailInfo != null) {
            return getVoucherListForBook();
        } else {
            return EPocketHttpService.getEPocketApi()
                    .getAllBookVoucherList()
                    .lift(new OperatorNewRequestMap<BookVoucherList>())
                    .map(new Func1<BookVoucherList, List<CommonDataItem>>() {
                        @Override public List<CommonDataItem> call(BookVoucherList vouchers) {
                            List<CommonDataItem> dataList = new ArrayList<CommonDataItem>();
                            // A null body gives an empty list instead of an error.
                            if (vouchers == null) {
                                return dataList;
                            }
                            // Rows come out as usable vouchers, then one tips row, then unusable
                            // ones; 2 usable and 1 expired voucher give 4 rows, and with no
                            // unusable vouchers the tips row is left out.
                            dataList.addAll(getCommonDataItemList(vouchers.getAvailableVouchers(), true));
                            if (!ListUtils.isEmpty(vouchers.getUnavailableVouchers())) {
                                CommonDataItem tipsDataItem =
                                        new CommonDataItem(R.layout.item_voucher_tips);
                                // In plain-list mode the tips row shows the expired-voucher
                                // notice.
                                tipsDataItem.bindView(R.id.tv_voucher_tips,
                                        mBookVoucherListView.context()
                                                .getString(R.string.tips_expired_voucher));
                                dataList.add(tipsDataItem);
                                dataList.addAll(getCommonDataItemList(vouchers.getUnavailableVouchers(),
                                        false));
                            }
                            return dataList;
                        }
                    });
        }
    }

    private Observable<List<CommonDataItem>> getVoucherListForBook() {
        // The price string is parsed while the observable is being built, so a non-numeric price
        // throws from this call rather than reaching the stream's error handler.
        return EPocketHttpService.getEPocketApi().getBookVoucherList(Double.parseDouble(mBookDetailInfo.getCuPrice()))
                .lift(new OperatorNewRequestMap<BookVoucherList>())
                .map(new Func1<BookVoucherList, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(BookVoucherList vouchers) {
                        List<CommonDataItem> dataList = new ArrayList<CommonDataItem>();
                        if (vouchers == null) {
                            return dataList;
                        }
                        dataList.addAll(getCommonDataItemList(vouchers.getAvailableVouchers(), true));
                        if (!ListUtils.isEmpty(vouchers.getUnavailableVouchers())) {
                            CommonDataItem tipsDataItem =
                                    new CommonDataItem(R.layout.item_voucher_tips);
                            // Same row order as plain-list mode, but here the tips row uses the
                            // cannot-use string.
                            tipsDataItem.bindView(R.id.tv_voucher_tips, mBookVoucherListView.context()
                                    .getString(R.string.tips_cannot_use_voucher));
                            dataList.add(tipsDataItem);
                            dataList.addAll(getCommonDataItemList(vouchers.getUnavailableVouchers(), false));
                        }
                        return dataList;
                    }
                });
    }

    private List<CommonDataItem> getCommonDataItemList(List<BookVoucher> vouchers,
            boolean isAvailable) {
        List<CommonDataItem> dataList = new ArrayList<>();
        // Null or empty input gives an empty list, so callers can pass the server's lists without
        // checking them.
        if (ListUtils.isEmpty(vouchers)) {
            return dataList;
        }
        for (final BookVoucher voucher : vouchers) {
            CommonDataItem dataItem;
            if (isAvailable) {
                dataItem = new CommonDataItem(R.layout.item_book_voucher_enable);
                if (mBookDetailInfo == null) {
                    // Plain-list rows bind false to the selection icon and get no click listener,
                    // so they cannot be chosen.
                    dataItem.bindView(R.id.iv_voucher_selected, false);
                } else {
                    // Rows are matched to the preselected voucher by id, not by object, to decide
                    // which one gets the pressed icon.
                    if (mVoucherInfo != null && mVoucherInfo.getId() == voucher.getId()) {
                        dataItem.bindView(R.id.iv_voucher_selected,
                                R.drawable.book_voucher_selector_pre);
                    } else {
                        dataItem.bindView(R.id.iv_voucher_selected,
                                R.drawable.book_voucher_selector_nor);
                    }
                    // The listener keeps this item so it can reset the icon in the row's own
                    // binding data before the activity refreshes the list.
                    final CommonDataItem finalDataItem = dataItem;
                    dataItem.bindView(R.id.rootview, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Tapping the chosen row deselects it and keeps the screen open.
                            // Tapping any other usable row hands it to the activity, which returns
                            // it and closes, so the icons on other rows never need resetting.
                            if (mVoucherInfo != null && mVoucherInfo.getId() == voucher.getId()) {
                                mVoucherInfo = null;
                                finalDataItem.bindView(R.id.iv_voucher_selected, R.drawable.book_voucher_selector_nor);
                                mBookVoucherListView.notifyVoucherCancelSelected(voucher);
                            } else {
                                mBookVoucherListView.notifyVoucherSelected(voucher);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                // Unusable rows get no listener; plain-list mode shows them with the expired
                // layout and picker mode with the disabled one.
                if (mBookDetailInfo == null) {
                    dataItem = new CommonDataItem(R.layout.item_book_voucher_expired);
                } else {
                    dataItem = new CommonDataItem(R.layout.item_book_voucher_disable);
                }
            }
            // Both dates are reformatted from dash-separated to dot-separated year-month-day form
            // for the expiry line.
            String startTime = DateUtils.formatDate(voucher.getEffectiveTime(), "yyyy-MM-dd", "yyyy.MM.dd");
            String endTime = DateUtils.formatDate(voucher.getInvalidTime(), "yyyy-MM-dd", "yyyy.MM.dd");
            dataItem.bindView(R.id.tv_expiry_date,
                    mBookVoucherListView.context().getString(R.string.voucher_expiry_time, startTime, endTime));
            // The face value and the minimum spend both go through BookUtil.getVoucherMoney before
            // binding.
            dataItem.bindView(R.id.tv_voucher_reduce,
                    BookUtil.getVoucherMoney(voucher.getReduce()));
            dataItem.bindView(R.id.tv_book_voucher_info,
                    mBookVoucherListView.context()
                            .getString(R.string.voucher_reach, BookUtil.getVoucherMoney(voucher.getReach())));
            dataList.add(dataItem);
        }
        return dataList;
    }

    @Override public void start() {
        // The book store shortcut appears only in plain-list mode.
        mBookVoucherListView.showGoBookStore(mBookDetailInfo == null);
    }

    @Override public void destroy() {
    }
}
