/*
 * Presenter for the signed-in user's book shelf: it refreshes VIP status, loads the
 * downloaded-book list, runs a one-time update check, and drives edit-mode selection, deletion,
 * opening, and download or pause of books. Loading runs as a chain: loadData fetches VIP status
 * (falling back to a cached value on error), then processBookList subscribes to the DAO list, and
 * DefaultSuccessAction replaces the books rows on the main thread. The books list is shared with
 * the adapter through getBooks, and every adapter notification uses indices into books, so the two
 * must always change together. Rx subscriptions go into subscriptionList; destroy releases that
 * list, so no subscribing method may be called afterwards.
 */
package com.obleren.epocket.features.book.mybook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Implements the contract presenter and the download callback together; of the download callbacks,
 * only pending and success change state.
 */
public class MyBookPresenter implements MyBookContract.Presenter, EPocketDownloadCallback {
    private Activity activity;
    /**
     * Current rows in display order; replaced wholesale on each load, prepended to by pending and
     * trimmed by deleteSelectedBooks.
     */
    private List<MyBookBean> books;
    /**
     * Holds the same instances as books, in the order they were selected, so their selected flags
     * are shared with the rows.
     */
    private List<MyBookBean> selectedBooks;
    private MultiTypeAdapter bookAdapter;
    private MyBookContract.View myBooksView;
    /**
     * Collects the Rx subscriptions made here so destroy can cancel them at once.
     */
    private SubscriptionList subscriptionList;
    private boolean isInEditMode = false;
    /**
     * Makes the update-mark check run only on the first DAO emission of this presenter's lifetime.
     */
    private boolean firstLoad = true;

    /**
     * Result of the last VIP lookup; it stays false until the first lookup delivers, and
     * notifyBookClicked uses it to gate books with charge type 1.
     */
    private boolean isVipValid;


    public MyBookPresenter(Activity activity, MyBookContract.View myBooksView, MultiTypeAdapter bookAdapter) {
        this.activity = activity;
        // Only the view is null-checked; activity and adapter are stored as given.
        this.myBooksView = Preconditions.checkNotNull(myBooksView);
        this.bookAdapter = bookAdapter;
        this.subscriptionList = new SubscriptionList();
        this.books = new LinkedList<>();
        this.selectedBooks = new LinkedList<>();
    }

    @Override
    public void start() {
        // Loading starts before the listeners are registered, so the first list comes from this
        // call and not from a broadcast.
        loadData(true);
        registerDownloadCallback();
        registerVipSuccessListener();
    }


    /*
    * 注册VIP支付成功、登录及退出登录的广播监听器
    * */
    private void registerVipSuccessListener() {
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(activity,
                "xsl.epocket.vip.PAYED",
                "xsl.usercenter.login.DONE",
                "com.Aprocotforest.ACTION_LOGIN_OUT").subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                // Any of the three actions reloads the list; only the login action also refreshes
                // privacy data.
                String action = intentWithContext.getIntent().getAction();
                if (action.equals("xsl.usercenter.login.DONE")) {
                    PrivacyHttpClient.updatePrivacyData();
                }
                // Runs on every broadcast, logout included, so the crash reporter always holds the
                // current repository user id.
                CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));//上传用户信息
                loadData(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d(throwable, "VIP开通异常");
            }
        }));
    }


    private void registerDownloadCallback() {
        // The item type "0" is the same type string passed to pause and getStatus elsewhere in
        // this class.
        DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
    }

    @Override
    public void destroy() {
        // Unregisters the download callback first so no callback arrives after the subscription
        // list is gone.
        DownloaderTaskManager.getInstance().unRegister(this);
        this.subscriptionList.unsubscribe();
        this.subscriptionList = null;
    }

    @Override
    public void loadData(boolean isInit) {
        // When logged out, the list is neither fetched nor cleared; only the not-logged-in view is
        // shown.
        if (!UserRepository.getInstance().isLogin()) {
            myBooksView.showNotLoginEmptyView();
            return;
        }
        myBooksView.hideEmptyView();
        // On success the VIP expiration and status are persisted before being passed on; on any
        // request error, onErrorResumeNext emits VIPExpires.loadCache() instead, so the book list
        // still loads without the network.
        subscriptionList.add(EPocketHttpService.getVipApi()
                .getVipExpires()
                .subscribeOn(Schedulers.io())
                .lift(new OperatorNewRequestMap<VIPExpires>())
                .flatMap(new Func1<VIPExpires, Observable<VIPExpires>>() {
                    @Override
                    public Observable<VIPExpires> call(VIPExpires result) {
                        EPocketUserStorage.getInstance().storeStringValue("KEY_VIP_EXPIRES", result.getExpiration());
                        EPocketUserStorage.getInstance().storeIntValue("KEY_VIP_STATUS", result.getStatus());
                        return Observable.just(result);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends VIPExpires>>() {
                    @Override
                    public Observable<? extends VIPExpires> call(Throwable throwable) {
                        return Observable.create(new Observable.OnSubscribe<VIPExpires>() {
                            @Override
                            public void call(Subscriber<? super VIPExpires> subscriber) {
                                subscriber.onNext(VIPExpires.loadCache());
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .subscribe(new Action1<VIPExpires>() {
                    @Override
                    public void call(VIPExpires vipExpires) {
                        // A null cached value stops here, and the book list is then not loaded at
                        // all.
                        if (vipExpires == null) return;
                        isVipValid = vipExpires.isVipValid();
                        // Starts the second stage; processBookList sets its own threads, so this
                        // thread does not matter.
                        processBookList(getBookDetailInfoList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached only when the cache fallback or the success action above throws,
                        // since request errors are already replaced.
                        throwable.printStackTrace();
                        myBooksView.showToast("获取图书信息失败");
                    }
                }));
    }

    private void processBookList(Observable<List<MyBookBean>> observable) {
        // Subscribes on the io scheduler and delivers on the main thread, so DefaultSuccessAction
        // mutates books and the adapter on the UI thread.
        subscriptionList.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private Observable<List<MyBookBean>> getBookDetailInfoList() {
        return DownloadHistoryDao.getMyBooks().map(new Func1<List<MyBookBean>, List<MyBookBean>>() {
            @Override
            public List<MyBookBean> call(List<MyBookBean> bookBeanList) {
                // The update check receives the same list instance that is passed on unchanged;
                // later reloads skip the check because firstLoad is cleared here.
                if (firstLoad) {
                    checkBookUpdateMark(bookBeanList);
                    firstLoad = false;
                }
                return bookBeanList;
            }
        });
    }


    private void onSelectCountChanged() {
        myBooksView.showSelectTips(selectedBooks.size());
        // Equal sizes mean every row is selected, so the toggle offers unselect-all: with 3 books
        // and 3 selected it calls showAllUnSelect, and with 2 selected it calls showAllSelect. An
        // empty shelf with nothing selected also counts as all selected.
        if (selectedBooks.size() == books.size()) {
            myBooksView.showAllUnSelect();
        } else {
            myBooksView.showAllSelect();
        }
        // Delete is enabled only while at least one book is selected.
        myBooksView.setCanDeleteBooks(!ListUtils.isEmpty(selectedBooks));
    }


    /*
        检查本地图书是否有更新
         */
    private void checkBookUpdateMark(List<MyBookBean> myBookBeanList) {
        subscriptionList.add(Observable.just(myBookBeanList)
                .map(new Func1<List<MyBookBean>, List<BookVerBean>>() {
                    @Override
                    public List<BookVerBean> call(List<MyBookBean> myBookBeans) {
                        List<BookVerBean> bookVerBeanList = new ArrayList<BookVerBean>();
                        // An empty shelf still produces an empty list, which is still sent to the
                        // server below.
                        if (ListUtils.isEmpty(myBookBeans)) {
                            return bookVerBeanList; // 没有图书
                        }

                        BookVerBean bookVerBean;
                        // Each book becomes one id/version pair, both sent as strings.
                        for (BookDetailInfo book : myBookBeans) {
                            bookVerBean = new BookVerBean();
                            bookVerBean.setBookId(String.valueOf(book.getId()));
                            bookVerBean.setVersion(String.valueOf(book.getVer()));
                            bookVerBeanList.add(bookVerBean);
                        }
                        return bookVerBeanList;
                    }
                })
                .flatMap(new Func1<List<BookVerBean>, Observable<BaseNewBean<BookUpdateResult>>>() {  // 服务器请求版本检查结果
                    @Override
                    public Observable<BaseNewBean<BookUpdateResult>> call(List<BookVerBean> bookVerBeanList) {
                        return EPocketHttpService.getEPocketApi().inspectBookUpdate(bookVerBeanList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean<BookUpdateResult>>() {
                    @Override
                    public void call(BaseNewBean<BookUpdateResult> baseNewBean) {
                        // The mark shows only when the result object exists and its bookIds string
                        // is non-empty; any other response hides it.
                        if (baseNewBean.getObj() != null && !TextUtils.isEmpty(baseNewBean.getObj().getBookIds())) {
                            myBooksView.showUpdateBookMark(true);
                        } else {
                            myBooksView.showUpdateBookMark(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    @Override
    public void deleteSelectedBooks() {
        // Edit mode ends at once, before the deletion finishes, so clicks during deletion follow
        // the normal open path.
        isInEditMode = false;
        // Emits the selectedBooks list itself, which exitEditMode clears only after both map steps
        // have iterated it.
        subscriptionList.add(Observable.just(selectedBooks)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<MyBookBean>, List<MyBookBean>>() {
                    @Override
                    public List<MyBookBean> call(List<MyBookBean> myBooks) {
                        if (!ListUtils.isEmpty(myBooks)) {
                            // Each selected book's download task of type "0" is paused before
                            // BookUtil.deleteBook receives the whole id array.
                            int[] bookIds = new int[myBooks.size()];
                            for (int i = 0; i < myBooks.size(); i++) {
                                bookIds[i] = myBooks.get(i).getId();
                                String taskId = String.valueOf(bookIds[i]);
                                DownloaderTaskManager.getInstance().pause(taskId, "0");
                            }
                            BookUtil.deleteBook(bookIds);
                        }
                        return myBooks;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<MyBookBean>, Boolean>() {
                    @Override
                    public Boolean call(List<MyBookBean> myBooks) {
                        for (MyBookBean bookBean : myBooks) {
                            // The index is read before removal so the adapter gets the row's
                            // current position: with books [A,B,C], deleting A and C removes A at
                            // 0, leaving [B,C], then C at 1.
                            int position = books.indexOf(bookBean);
                            if (books.remove(bookBean)) {
                                bookAdapter.notifyItemRemoved(position);
                            }
                        }
                        return true;
                    }
                })
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // The second call, exitEditMode, clears the selected flags and the
                        // selectedBooks list that were just deleted from.
                        myBooksView.exitEditMode();
                        exitEditMode();
                    }
                })
        );
    }


    @Override
    public void selectOrCancelAllBooks() {
        // With 5 books and 2 selected, it clears and re-adds all 5; clearing first prevents
        // duplicate entries. With all 5 selected, it deselects them and empties the list.
        if (selectedBooks.size() < books.size()) {
            selectedBooks.clear();
            for (MyBookBean book : books) {
                book.setSelected(true);
                selectedBooks.add(book);
            }
        } else {
            for (MyBookBean book : selectedBooks) {
                book.setSelected(false);
            }
            selectedBooks.clear();
        }
        // Every row is refreshed because any row's selected state may have changed.
        bookAdapter.notifyItemRangeChanged(0, books.size());
        onSelectCountChanged();
    }

    @Override
    public void exitEditMode() {
        // Flags are reset before the list is cleared so the rows render as unselected on the
        // refresh below.
        for (MyBookBean bookBean : selectedBooks) {
            bookBean.setSelected(false);
        }
        selectedBooks.clear();
        isInEditMode = false;
        onSelectCountChanged();
        myBooksView.exitEditMode();
        bookAdapter.notifyItemRangeChanged(0, books.size());
    }

    @Override
    public void downloadOrOpenBook(final BookDetailInfo bookBean) {
        // 图书已经下载好
        if (BookUtil.isExistLocalBook(bookBean.getId())) {
            BookUtil.openBook(activity, bookBean);
            StatisticsUtil.UMStatistics(activity, "图书阅读图书");
        } else {
            // 没有网络
            if (AppUtils.isNetworkUnavailable()) {
                ToastUtils.showToast(com.Dordara.R.string.error_tip_no_network);
                return;
            }
            XPermissionUtils.checkAndRequestStoragePermission(activity, new XPermissionUtils.XPermissionCallback() {
                @Override
                public void onGranted() {
                    subscriptionList.add(DownloaderTaskManager.getInstance()
                            .getStatus(String.valueOf(bookBean.getId()), "0")
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BookDownloadStatus>() {
                                @Override
                                public void call(BookDownloadStatus bookDownloadStatus) {
                                    // No status, or a status that is not in progress, starts a
                                    // download; an in-progress download is paused, so a second
                                    // click on a downloading book pauses it.
                                    if (bookDownloadStatus == null || !FileDownloadStatus.isIng(bookDownloadStatus.getStatus())) {
                                        BookUtil.downloadBook(activity, bookBean);
                                    } else {
                                        String downloadKey = String.valueOf(bookBean.getId());
                                        DownloaderTaskManager.getInstance().pause(downloadKey, "0");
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
                public void onDenied() {

                }
            });
        }
    }

    @Override
    public List<MyBookBean> getBooks() {
        // Returns the live list, not a copy, so callers see every later change.
        return books;
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Expects tag key 0 to hold the book id as a String, the same form used as the task id in
        // pause.
        String bookId = (String) task.getTag(0);
        DownloadHistoryDao.getBookById(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyBookBean>() {
            @Override
            public void call(MyBookBean myBookBean) {
                // A book is added at the top only if found and not already listed, using the
                // list's contains check; this keeps repeated pending events from adding duplicate
                // rows.
                if (myBookBean != null && !books.contains(myBookBean)) {
                    books.add(0, myBookBean);
                    bookAdapter.notifyItemInserted(0);
                }
            }
        });
    }

    /**
     * This callback and the ones below through onFailedUnZip do nothing; only pending and success
     * update the shelf.
     */
    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String zipFileName, String targetDirectory) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String zipFileName, String targetDirectory) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String zipFileName, String targetDirectory) {

    }

    @Override
    public void success(BaseDownloadTask task, String filePath) {
        // Marks the first row whose id matches the task's tag as downloaded and refreshes only
        // that row; no match changes nothing.
        String bookId = (String) task.getTag(0);
        for (int i = 0; i < books.size(); i++) {
            MyBookBean bookBean = books.get(i);
            if (bookId.equals(String.valueOf(bookBean.getId()))) {
                bookBean.setDownloadComplete(true);
                bookAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void notifyBookClicked(View view, MyBookBean myBookBean) {
        // In edit mode a click toggles selection instead of opening.
        if (isInEditMode) {
            myBookBean.setSelected(!myBookBean.isSelected());
            int position = books.indexOf(myBookBean);
            // A book not present in books gets no row refresh, but its selection is still recorded
            // below.
            if (position >= 0) {
                bookAdapter.notifyItemChanged(position);
            }
            if (myBookBean.isSelected()) {
                selectedBooks.add(myBookBean);
            } else {
                selectedBooks.remove(myBookBean);
            }
            onSelectCountChanged();
        } else {
            // Outside edit mode, a book with charge type 1 opens the VIP purchase screen unless
            // the last VIP lookup found a valid VIP.
            if (myBookBean.getChargeType()==1 && !isVipValid) {  //VIP专属，无法访问
                OpenVIPActivity.go(activity);
            } else { // 点击下载or阅读图书
                downloadOrOpenBook(myBookBean);
            }
        }
    }

    @Override
    public void switchToEditMode(MyBookBean myBookBean) {
        // The book that triggered edit mode starts out selected, so the selection count is at
        // least 1.
        isInEditMode = true;
        myBooksView.showEditMode();
        myBookBean.setSelected(true);
        selectedBooks.add(myBookBean);
        onSelectCountChanged();
        // All rows are refreshed so each can show its edit-mode state.
        bookAdapter.notifyItemRangeChanged(0, books.size());
    }

    @Override
    public boolean isInEditMode() {
        return isInEditMode;
    }

    @Override
    public boolean isVipValid() {
        return isVipValid;
    }

    /**
     * Network failures get the network error view; any other error shows the empty view plus a
     * message built by ErrorMessageFactory.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            if (throwable instanceof NetworkConnectionException) {
                myBooksView.showNetworkErrorView();
            } else {
                myBooksView.showEmptyView();
                myBooksView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

    /**
     * Replaces the rows with each newly emitted list instead of merging, so rows added earlier by
     * pending are also dropped.
     */
    private class DefaultSuccessAction implements Action1<List<MyBookBean>> {
        @Override
        public void call(List<MyBookBean> currentBooks) {
            // An empty result removes the current rows from the adapter and shows the empty view.
            if (ListUtils.isEmpty(currentBooks)) {
                int oldCount = books.size();
                books.clear();
                bookAdapter.notifyItemRangeRemoved(0, oldCount);
                myBooksView.showEmptyView();
            } else {
                // The old rows are removed and the new ones inserted as one range each: 4 old and
                // 6 new rows give removed(0,4) then inserted(0,6).
                int oldCount = books.size();
                books.clear();
                bookAdapter.notifyItemRangeRemoved(0, oldCount);
                if (!ListUtils.isEmpty(currentBooks)) {
                    books.addAll(currentBooks);
                    bookAdapter.notifyItemRangeInserted(0, currentBooks.size());
                }
            }
        }
    }
}
