/*
 * Loads the logged-in user's purchased books page by page and hands them to the view as list rows.
 * Each load first turns locally downloaded books into id/version pairs, then fetches a 20-item
 * page from the server alongside the ids of books needing an update, and merges the two into
 * CommonDataItems carrying a need-update flag. The version list and the update ids are cached on
 * the instance after their first fetch, so later pages and refreshes reuse them; a finished
 * download removes its id from the cached update list. start() reloads on login, logout and
 * registration broadcasts and registers for type "0" download callbacks, and destroy() undoes
 * both.
 */
package com.obleren.epocket.features.book.bought;

import android.util.Log;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BoughtBookPresenter implements BoughtBookContract.Presenter, EPocketDownloadCallback {
    /**
     * Next page to request, counting from 1. loadData resets it, and it advances only when a page
     * comes back with items.
     */
    private int pageIndex = 1;
    BoughtBookContract.View view;
    private SubscriptionList subscriptionList;
    private List<CommonDataItem> mDataItems;
    private List<BookVerBean> localBookVersionList;
    private List<String> updateBookIdList;
    /**
     * Worked out once at construction and sent with every list request.
     */
    private String deviceId = DeviceUniqueUtil.getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance());

    public BoughtBookPresenter(BoughtBookContract.View view) {
        this.view = view;
        this.subscriptionList = new SubscriptionList();
        this.mDataItems = new ArrayList<>();
    }

    @Override public void loadNextPage() {
        // Loads from the current pageIndex with no reset, so the result is appended to the rows
        // already held.
        getBoughtBookList();
    }

    @Override public void start() {
        loadData(true);
        // Any of the three broadcasts reloads from page 1 and updates the crash-report user id.
        // The login-done action also refreshes privacy data first.
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(view.context(), "xsl.usercenter.login.DONE", "com.Aprocotforest.ACTION_LOGIN_OUT",
                "com.TeldeRex.registcompletion").
                subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                            PrivacyHttpClient.updatePrivacyData();
                        }
                        CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                        loadData(true);
                    }
                })
        );
        DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
    }

    @Override public void destroy() {
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
        }
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    @Override public void loadData(boolean setNeedRefresh) {
        // The page is reset whatever the argument. When logged out, only the login prompt is shown
        // and nothing is loaded.
        pageIndex = 1;
        if (UserRepository.getInstance().isLogin()) {
            view.showLoading();
            view.hideLogin();
            getBoughtBookList();
        } else {
            view.showLogin();
        }
    }

    void getBoughtBookList() {
        // combineLatest builds rows only after both the book page and the update ids have arrived.
        // The work runs on the io scheduler and results come back on the main thread.
        subscriptionList.add(getLocalBookVersionList().flatMap(new Func1<List<BookVerBean>, Observable<List<CommonDataItem>>>() {
            @Override public Observable<List<CommonDataItem>> call(final List<BookVerBean> bookVerBeanList) {
                Observable<List<BookDetailInfo>> bookDetailsObservable = getBookList(bookVerBeanList);
                Observable<List<String>> bookIdsObservable = getUpdateBookIdList(bookVerBeanList);
                return Observable.combineLatest(bookDetailsObservable, bookIdsObservable, new Func2<List<BookDetailInfo>, List<String>, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(List<BookDetailInfo> bookDetailInfos, List<String> updateBookIds) {
                        List<CommonDataItem> commonDataItems = new ArrayList<>();
                        for (BookDetailInfo bookDetailInfo : bookDetailInfos) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_bought_book);
                            item.bindView(R.id.bookImage, bookDetailInfo.getCoverImage());
                            item.bindView(R.id.bookName, bookDetailInfo.getCnTitle());
                            item.bindView(R.id.bookAuthor, bookDetailInfo.getAuthor());
                            // Ids are compared as strings. For example, with update ids
                            // ["12","40"], book 40 gets needUpdate true and book 7 gets false.
                            if (updateBookIds.contains(String.valueOf(bookDetailInfo.getId()))) {
                                bookDetailInfo.setNeedUpdate(true);
                            } else {
                                bookDetailInfo.setNeedUpdate(false);
                            }
                            item.bindView(R.id.pb_book_download, bookDetailInfo);
                            item.setTag(bookDetailInfo);
                            commonDataItems.add(item);
                        }
                        return commonDataItems;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override public void call(List<CommonDataItem> commonDataItems) {
                        view.hideLoading();
                        // On page 1 the accumulated rows are cleared, so a refresh replaces the
                        // list instead of appending to it.
                        if (pageIndex <= 1) {
                            mDataItems.clear();
                        }
                        // An empty page shows the empty view only when nothing is loaded yet.
                        // pageIndex does not advance, so the next loadNextPage asks for the same
                        // page again.
                        if (ListUtils.isEmpty(commonDataItems)) {
                            if (mDataItems.isEmpty()) {
                                view.showEmptyView();
                            }
                        } else {
                            view.hideEmptyView();
                            // The request has already used the old value. For example, page 1
                            // returning 20 items moves pageIndex to 2 and allows more; page 2
                            // returning 7 moves it to 3 and ends loading.
                            pageIndex++;
                            mDataItems.addAll(commonDataItems);
                            view.showBoughtBookList(mDataItems);
                        }
                        // A page shorter than the requested size of 20 is taken as the last page.
                        if (commonDataItems.size() < 20) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        // On failure the spinner stops and the error is shown as a message, with
                        // pageIndex left unchanged, so a retry asks for the same page.
                        view.hideLoading();
                        view.showError(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    private Observable<List<BookVerBean>> getLocalBookVersionList() {
        // The cached list is reused for the rest of the presenter's life. first() takes only the
        // DAO's first emission, so later changes to download history are not picked up.
        if (localBookVersionList != null) {
            return Observable.just(localBookVersionList);
        }
        return DownloadHistoryDao.getDownloadBookListByUser().first().map(new Func1<List<BookDetailInfo>, List<BookVerBean>>() {
            @Override public List<BookVerBean> call(List<BookDetailInfo> bookDetailInfos) {
                List<BookVerBean> bookVerList = new ArrayList<>();
                if (ListUtils.isEmpty(bookDetailInfos)) {
                    // An empty result is cached too, so an empty history is not read again.
                    localBookVersionList = bookVerList;
                    return bookVerList;
                } else {
                    for (BookDetailInfo bookDetailInfo : bookDetailInfos) {
                        BookVerBean bookVerBean = new BookVerBean();
                        bookVerBean.setBookId(String.valueOf(bookDetailInfo.getId()));
                        bookVerBean.setVersion(String.valueOf(bookDetailInfo.getVer()));
                        bookVerList.add(bookVerBean);
                    }
                    localBookVersionList = bookVerList;
                    return bookVerList;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<List<String>> getUpdateBookIdList(List<BookVerBean> bookVerBeanList) {
        // The server is asked only once per presenter. A null result or null id string leaves an
        // empty list cached.
        if (updateBookIdList != null) {
            return Observable.just(updateBookIdList);
        }
        return EPocketHttpService.getEPocketApi().inspectBookUpdate(bookVerBeanList).lift(new OperatorNewRequestMap<BookUpdateResult>()).map(new Func1<BookUpdateResult, List<String>>() {
            @Override public List<String> call(BookUpdateResult bookUpdateResult) {
                updateBookIdList = new ArrayList<>();
                if (bookUpdateResult == null || bookUpdateResult.getBookIds() == null) {
                    return updateBookIdList;
                }
                String bookIds = bookUpdateResult.getBookIds();
                // The id string is split on commas, for example "3,17" becomes ["3","17"].
                String[] bookIdArr = bookIds.split(",");
                for (String bookId : bookIdArr) {
                    updateBookIdList.add(bookId);
                }
                return updateBookIdList;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<List<BookDetailInfo>> getBookList(List<BookVerBean> bookVerBeanList) {
        // pageIndex is read when the observable is built, so it is the value current at the
        // getBoughtBookList call. A null response becomes an empty page.
        return EPocketHttpService.getEPocketApi().getBoughtBookList(pageIndex, 20, bookVerBeanList, deviceId)
                .lift(new OperatorNewRequestMap<BoughtBookListBean>())
                .map(new Func1<BoughtBookListBean, List<BookDetailInfo>>() {
                    @Override public List<BookDetailInfo> call(BoughtBookListBean boughtBookListBean) {
                        if (boughtBookListBean == null) {
                            return new ArrayList<>();
                        }
                        return boughtBookListBean.getiBuyBooks();
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    @Override public void started(BaseDownloadTask task) {
        Log.d("test", "started: ");
    }

    @Override public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override public void completed(BaseDownloadTask task) {

    }

    @Override public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override public void warn(BaseDownloadTask task) {

    }

    @Override public void onStartUnZip(BaseDownloadTask task, String zipPath, String unZipPath) {

    }

    @Override public void onSuccessUnZip(BaseDownloadTask task, String zipPath, String unZipPath) {

    }

    @Override public void onFailedUnZip(BaseDownloadTask task, String zipPath, String unZipPath) {

    }

    @Override public void success(BaseDownloadTask task, String unZipPath) {
        if (updateBookIdList != null) {
            // The finished task's tag at key 0 is the book id. Removing it marks that book as
            // current on the next reload; nothing happens before the update ids have been fetched.
            String bookId = (String) task.getTag(0);
            updateBookIdList.remove(bookId);
        }
    }
}
