/*
 * Drives the detail screen for one book. It fetches the book's detail record, then the list of
 * related books to buy. On request it asks whether the book downloads at once or must be bought,
 * and it switches the favourite state. Every result reaches the View on the main thread. Each
 * request runs on the io scheduler, and its subscription goes into one shared SubscriptionList, so
 * destroy() cancels all of them together. mBookId, mBookDetailInfo and isFav are shared state: the
 * download and favourite paths read mBookDetailInfo, which only a successful detail load sets.
 */
package com.obleren.epocket.features.book.details;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.category.BookOrderInfoBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BookDetailPresenter implements BookDetailContract.Presenter {
    private BookDetailContract.View mDetailView;
    /**
     * Set only from a non-null detail response; until then getBookDetailInfo returns null.
     */
    private BookDetailInfo mBookDetailInfo;
    /**
     * Holds every subscription this presenter starts, so a single unsubscribe in destroy() stops
     * them all.
     */
    private SubscriptionList subscriptionList;
    private String mBookId;
    /**
     * Seeded from the detail response and changed afterwards only when a favourite request
     * succeeds, so it always mirrors the last state the server confirmed.
     */
    private boolean isFav = false;

    /**
     * Only wires state; no request is sent until start() or loadBookDetail is called.
     */
    public BookDetailPresenter(BookDetailContract.View detailView, String bookId) {
        /*
         * 契约模式，View中的回调Presenter中的方法，Presenter中的回调View中的方法
         */
        detailView.setPresenter(this);
        this.mDetailView = detailView;
        mBookId = bookId;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void loadBookDetail() {
        loadBookDetail(mBookId);
    }

    @Override
    public void loadBookDetail(final String bookId) {
        // Storing the id first makes later calls such as validateBookIsFree and the favourite
        // requests act on the book that was loaded last.
        mBookId = bookId;
        mDetailView.showLoading();
        mDetailView.hideNetworkErrorView();

        String deviceUniqueInfo = DeviceUniqueUtil.getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance());
        // The response passes through OperatorNewRequestMap to give a BookDetailBean; a null bean
        // is handled as a failure and shows the network error view.
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().getBookDetail(bookId, deviceUniqueInfo)
                        .lift(new OperatorNewRequestMap<BookDetailBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BookDetailBean>() {
                            @Override
                            public void call(BookDetailBean bookDetailBean) {
                                // The related-books request starts only from this success
                                // callback, even when the bean is null. It therefore never runs
                                // alongside the detail request, and it is skipped when the detail
                                // request errors.
                                loadBuyRelatedBooks(bookId);
                                mDetailView.hideLoading();
                                if (bookDetailBean == null) {
                                    mDetailView.showNetworkErrorView();
                                } else {
                                    // Seeding isFav here lets the first toggleFavStatus call
                                    // choose the correct action.
                                    isFav = bookDetailBean.isCollectStatus();
                                    mDetailView.showFav(isFav, false);
                                    mBookDetailInfo = bookDetailBean.getBookVo();
                                    mDetailView.showBookDetail(bookDetailBean);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mDetailView.hideLoading();
                                mDetailView.showNetworkErrorView();
                                throwable.printStackTrace();
                            }
                        }));
    }

    @Override
    public void loadBuyRelatedBooks(String bookId) {
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().getBuyRelatedBooks(bookId)
                        .lift(new OperatorNewRequestMap<BookIntroduceListBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BookIntroduceListBean>() {
                            @Override
                            public void call(BookIntroduceListBean bookIntroduceBeanList) {
                                if (bookIntroduceBeanList == null) {
                                    mDetailView.hideBuyRelatedBooks();
                                } else {
                                    List<BookIntroduceBean> bookIntroduceBeans = bookIntroduceBeanList.getBooks();
                                    if (bookIntroduceBeans == null || bookIntroduceBeans.isEmpty()) {
                                        mDetailView.hideBuyRelatedBooks();
                                    } else {
                                        mDetailView.showBuyRelatedBooks(bookIntroduceBeans);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
    }

    @Override
    public BookDetailInfo getBookDetailInfo() {
        return mBookDetailInfo;
    }

    @Override
    public void validateBookIsFree() {
        mDetailView.showLoading();
        String deviceUniqueInfo = DeviceUniqueUtil.getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance());
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .getNewOrderNo(
                        System.currentTimeMillis(),
                        Integer.parseInt(mBookId),
                        deviceUniqueInfo, null)
                .lift(new OperatorNewRequestMap<BookOrderInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookOrderInfoBean>() {
                    @Override
                    public void call(BookOrderInfoBean bookOrderInfoBean) {
                        mDetailView.hideLoading();
                        if (bookOrderInfoBean == null) {
                            mDetailView.showError("验证图书状态失败！");
                        } else if (!bookOrderInfoBean.isDirectDownload()) {
                            mDetailView.startBuyBook();
                        } else {
                            // The download is skipped when the View returns no context.
                            if (mDetailView.context() != null) {
                                BookUtil.downloadBook(((Activity) mDetailView.context()), mBookDetailInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDetailView.hideLoading();
                        mDetailView.showError(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    @Override
    public void toggleFavStatus() {
        if (isFav) {
            bookFav("cancel");
        } else {
            bookFav("collect");
        }
    }

    /**
     * On success, isFav becomes true only for "collect". A collect is tracked for analytics with
     * the book id and title. A cancel sends the ACTION_FAV_CANCEL local broadcast to receivers in
     * the app process.
     */
    private void bookFav(final String action) {
        HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.setCollectListener(new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                isFav = action.equals("collect");
                mDetailView.showFav(isFav, false);
                if (isFav) {
                    Analyzer.trackFavorite("item_type", "图书", "item_nid",
                            String.valueOf(mBookDetailInfo.getId()), "item_title", mBookDetailInfo.getCnTitle());
                } else {
                    LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                            .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                }
            }

            @Override
            public void collectFail(Throwable e) {
                // A failure is only printed; isFav and the shown state stay unchanged.
                e.printStackTrace();
            }
        });
        // Adding the subscription to the list lets destroy() cancel a favourite request that is
        // still pending.
        subscriptionList.add(historyRequest.collect(mDetailView.context(), "book", mBookId, action, null));
    }

    /**
     * Favourites the book through the API directly. An empty id returns without a request, and the
     * trimmed id must parse as an Integer. On success showFav gets true as its second argument,
     * where bookFav passes false.
     */
    private void addFav() {
        if (TextUtils.isEmpty(mBookId)) return;
        String bookNid = mBookId.trim();
        subscriptionList.add(EPocketHttpService.getEPocketApi().addFavouriteBook(Integer.valueOf(bookNid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        isFav = true;
                        mDetailView.showFav(true, true);
                        Analyzer.trackFavorite("item_type", "图书", "item_nid",
                                String.valueOf(mBookDetailInfo.getId()), "item_title", mBookDetailInfo.getCnTitle());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDetailView.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Counterpart of addFav. On success it clears isFav and sends ACTION_FAV_CANCEL; on failure it
     * shows a toast with the mapped error message.
     */
    private void cancelFav() {
        subscriptionList.add(EPocketHttpService.getEPocketApi().cancelFavouriteBook(Integer.valueOf(mBookId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        isFav = false;
                        mDetailView.showFav(false, true);
                        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                                .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDetailView.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void start() {
        loadBookDetail();
        //添加图书浏览记录
        HistoryRequest.recordViewHistory("book", mBookId);
    }

    @Override
    public void destroy() {
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
        }
    }
}
