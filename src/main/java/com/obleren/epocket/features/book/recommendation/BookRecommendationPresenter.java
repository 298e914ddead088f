/*
 * Loads the book recommendation page and pushes the results into a view contract along two
 * independent paths. Server recommendations come from one request. The recent-read shelf comes
 * from a VIP-status request followed by a local download-history query. start() must run before
 * anything else, because it creates the CompositeSubscription that every load and the broadcast
 * listener are added to; destroy() cancels all of them at once. Local broadcasts for login,
 * logout, book read and VIP payment trigger reloads. currentCategory and isVipValid are written
 * inside the async callbacks and read later.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.homepage.feed.block.data.Category;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookRecommendationPresenter implements BookRecommendationContract.Presenter {

    /**
     * Public so other code can broadcast it when a book is read; registerReceivers reloads the
     * page on it.
     */
    public static final String ACTION_BOOK_READ = "xsl.epocket.book.READ";
    /**
     * Maximum number of books asked from the download history for the recent-read shelf.
     */
    private static final int RECENT_READ_LIMIT = 3;
    private Context context;
    private BookRecommendationContract.View view;
    /**
     * Null until start(); loadData and the private loaders add to it, so calling them earlier
     * would fail on a null reference.
     */
    private CompositeSubscription subscriptions;

    /**
     * Null until the first successful server response, after which getUserCurrentCategory returns
     * it.
     */
    private Category currentCategory;
    /**
     * Written in the chain just before the recent-read query and read when that query's list
     * arrives, so the list is shown with the VIP state of the same run.
     */
    private boolean isVipValid;

    public BookRecommendationPresenter(BookRecommendationContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadData(boolean refresh) {
        // The two loads run concurrently and their results may reach the view in either order.
        loadMyRecentReadBook();
        loadDataFromServer();
    }

    /**
     * Builds a new fixed list of five book types with ids 1 to 5 on each call.
     */
    private List<BookTypeBean> getBookTypes() {
        List<BookTypeBean> bookTypeBeans = new LinkedList<>();
        bookTypeBeans.add(new BookTypeBean(1, "手册速查"));
        bookTypeBeans.add(new BookTypeBean(2, "图谱图册"));
        bookTypeBeans.add(new BookTypeBean(3, "诊断治疗"));
        bookTypeBeans.add(new BookTypeBean(4, "案例经验"));
        bookTypeBeans.add(new BookTypeBean(5, "专科经典"));
        return bookTypeBeans;
    }

    private void loadDataFromServer() {
        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // the view may be touched.
        subscriptions.add(EPocketHttpService.getEPocketApi().getBookRecommendInfo()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookRecommendInfo>() {
                    @Override
                    public void call(BookRecommendInfo bookRecommendInfo) {
                        // Loading is hidden before the null check, so a null body still clears the
                        // spinner but leaves every section as it was.
                        view.hideLoading();
                        if (bookRecommendInfo == null) {
                            return;
                        }

                        view.showBookTypes(getBookTypes());

                        // The category is always remembered, but it is stored and its name shown
                        // only when the user has chosen a department; otherwise the
                        // general-department label is shown.
                        currentCategory = bookRecommendInfo.getCurrentCategory();
                        if (CategoryUtil.hasUserDepartmentSelection()) {
                            CategoryUtil.storeCategory(currentCategory);
                            view.setCategoryInfo(currentCategory.getCategoryName());
                        } else {
                            view.setCategoryInfo(context.getString(com.Dordara.R.string.general_department));
                        }

                        // Each of the four sections follows the same rule: hidden when ListUtils
                        // reports its list empty, shown with the list otherwise.
                        if (ListUtils.isEmpty(bookRecommendInfo.getRecommendCategories())) {
                            view.hideRecommendDepartments();
                        } else {
                            view.showRecommendDepartments(bookRecommendInfo.getRecommendCategories());
                        }

                        if (ListUtils.isEmpty(bookRecommendInfo.getHotBooks())) {
                            view.hideHotReadBooks();
                        } else {
                            view.showHotReadBooks(bookRecommendInfo.getHotBooks());
                        }

                        if (ListUtils.isEmpty(bookRecommendInfo.getMoreBooks())) {
                            view.hideMoreBooks();
                        } else {
                            view.showMoreBooks(bookRecommendInfo.getMoreBooks());
                        }

                        if (ListUtils.isEmpty(bookRecommendInfo.getNewBooks())) {
                            view.hideNewBooks();
                        } else {
                            view.showNewBooks(bookRecommendInfo.getNewBooks());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure every server-driven section, including book types, is hidden
                        // and a toast shows the message ErrorMessageFactory builds; the
                        // recent-read shelf and category label are left untouched.
                        view.hideLoading();
                        view.hideNewBooks();
                        view.hideMoreBooks();
                        view.hideHotReadBooks();
                        view.hideRecommendDepartments();
                        view.hideBookTypes();
                        view.showToast(ErrorMessageFactory.create(throwable));
                        LogUtil.d(throwable, "图书首页获取数据失败");
                    }
                }));
    }

    private void loadMyRecentReadBook() {
        // Logged-out users get the not-logged-in shelf and no request is made.
        if (!UserRepository.getInstance().isLogin()) {
            view.recentReadBookShowNotLogin();
            return;
        }

        // The VIP request is subscribed on the IO scheduler, and the steps after it run on the
        // thread it emits on until observeOn switches to the main thread.
        subscriptions.add(EPocketHttpService.getVipApi().getVipExpires()
                .subscribeOn(Schedulers.io())
                .lift(new OperatorNewRequestMap<>())
                .flatMap(new Func1<VIPExpires, Observable<VIPExpires>>() {
                    @Override
                    public Observable<VIPExpires> call(VIPExpires vipExpires) {
                        // A successful result is cached under these two keys before being passed
                        // on unchanged.
                        EPocketUserStorage.getInstance().storeStringValue("KEY_VIP_EXPIRES", vipExpires.getExpiration());
                        EPocketUserStorage.getInstance().storeIntValue("KEY_VIP_STATUS", vipExpires.getStatus());
                        return Observable.just(vipExpires);
                    }
                })
                // fall back to the cached VIP state when the request fails
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends VIPExpires>>() {
                    @Override
                    public Observable<? extends VIPExpires> call(Throwable throwable) {
                        // The fallback emits whatever VIPExpires.loadCache returns and completes,
                        // so the chain goes on to the recent-read query; since it sits after the
                        // caching flatMap, errors raised while storing values also end up here.
                        return Observable.create(new Observable.OnSubscribe<VIPExpires>() {
                            @Override
                            public void call(Subscriber<? super VIPExpires> subscriber) {
                                subscriber.onNext(VIPExpires.loadCache());
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .flatMap(new Func1<VIPExpires, Observable<List<BookDetailInfo>>>() {
                    @Override
                    public Observable<List<BookDetailInfo>> call(VIPExpires vipExpires) {
                        // Recorded as a side effect so the subscriber below can pass it along with
                        // the list.
                        isVipValid = vipExpires.isVipValid();
                        return DownloadHistoryDao.getRecentReadBooks(RECENT_READ_LIMIT);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BookDetailInfo>>() {
                    @Override
                    public void call(List<BookDetailInfo> bookDetailInfoList) {
                        // A null or empty result shows the empty shelf rather than an empty list
                        // of data.
                        if (bookDetailInfoList == null || bookDetailInfoList.size() == 0) {
                            view.recentReadBookShowEmptyView();
                        } else {
                            view.recentReadBookShowData(bookDetailInfoList, isVipValid);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures of the VIP request are absorbed upstream, so this handles
                        // errors from the cache fallback or the recent-read query.
                        LogUtil.d(throwable, "Failed to get recent read books.");
                        view.recentReadBookShowEmptyView();
                        view.showToast("获取最近阅读图书信息失败");
                    }
                }));
    }

    @Override
    public void start() {
        // A fresh container is needed on each start, because a CompositeSubscription that
        // destroy() unsubscribed immediately unsubscribes anything added to it.
        subscriptions = new CompositeSubscription();
        loadData(true);
        // The receiver is registered with the application context, and its subscription lives in
        // the same container, so destroy() removes it too.
        registerReceivers(context.getApplicationContext());
    }

    private void registerReceivers(Context context) {
        subscriptions.add(RxLocalBroadReceiver.fromBroadcast(context,
                "xsl.usercenter.login.DONE",
                "com.Aprocotforest.ACTION_LOGIN_OUT",
                ACTION_BOOK_READ,
                "xsl.epocket.vip.PAYED")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        // Only a completed login refreshes privacy data; the other actions skip
                        // this step.
                        if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                            PrivacyHttpClient.updatePrivacyData();
                        }
                        // The crash-report user id is updated on every one of the four broadcasts,
                        // logout included.
                        CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                        // A VIP payment reloads only the recent-read shelf, whose expiry hints
                        // depend on VIP state; every other action reloads the whole page.
                        if ("xsl.epocket.vip.PAYED".equals(intentWithContext.getIntent().getAction())) {
                            loadMyRecentReadBook();
                        } else {
                            loadData(true);
                        }
                    }
                }));
    }

    @Override
    public void destroy() {
        // Null when destroy() runs before start(); otherwise unsubscribing cancels pending
        // requests and stops the broadcast listener.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public Category getUserCurrentCategory() {
        return currentCategory;
    }
}
