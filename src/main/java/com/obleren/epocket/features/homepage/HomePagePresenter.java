/*
 * Drives the home page: it loads the feed, the search hints and the search recommendation through
 * HTTP calls on an IO thread, and hands the results to the view on the main thread. start() must
 * run first. It resets the feed page counter, subscribes to login, logout and registration
 * broadcasts that trigger a feed refresh, and fires all three loads. Every request subscription
 * goes into one shared SubscriptionList, which destroy() cancels and clears. Feed elements are
 * filtered by action, marked read or unread, and wrapped in a list item type chosen by their style
 * code.
 */
package com.obleren.epocket.features.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.ad.AdService;
import com.welveza.ad.components.FloatingWindow;
import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.features.homepage.feed.flow.FeedBean;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TripleImageItem;
import com.obleren.epocket.features.homepage.feed.flow.type.ActionType;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.model.HomeRecommendResult;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.service.NotificationServiceUtils;
import com.yzy.notification.utils.NotificationSharedPreference;
import com.yzy.notification.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class HomePagePresenter implements HomePageContract.Presenter {

    /**
     * Set once in the constructor. Every result and error callback is delivered through this view.
     */
    final HomePageContract.View mView;
    /**
     * Set just before each feed request so that getFeedFlowData can capture which kind of request
     * it is sending.
     */
    private boolean isLoadMore;
    /**
     * Holds every live request and receiver subscription. It is null after destroy(), and each
     * loader recreates it on demand.
     */
    private SubscriptionList subscriptionList;
    /**
     * Feed request counter sent with each feed call. It is reset only in start(), so refreshes
     * also advance it: start sends 1, a load-more then sends 2, and a pull-to-refresh after that
     * sends 3.
     */
    private int count;

    public HomePagePresenter(HomePageContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // Cancels any receiver and requests left from an earlier start() call, so calling start
        // again does not stack a second broadcast subscription.
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();
        subscriptionList
                .add(RxLocalBroadReceiver.fromBroadcast(mView.context(),
                        "xsl.usercenter.login.DONE", "com.Aprocotforest.ACTION_LOGIN_OUT",
                        "com.TeldeRex.registcompletion").subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        // All three broadcast actions update the crash reporter user id and
                        // refresh the feed. Only the login-done action also refreshes privacy data
                        // first.
                        if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                            PrivacyHttpClient.updatePrivacyData();
                        }
                        CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                        refreshData();
                    }
                }));
        count = 0;
        refreshData();
        refreshSearchData();
        getRecommendData();
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void refreshData() {
        // isLoadMore is read when the request is sent, not when the response arrives. Each result
        // therefore goes to the view method that matches the refreshData/loadMoreData call that
        // requested it.
        isLoadMore = false;
        getFeedFlowData();
    }

    @Override
    public void loadMoreData() {
        isLoadMore = true;
        getFeedFlowData();
    }

    private void getFeedFlowData() {
        // Incremented before the request, so the first request after start() carries 1.
        count++;
        final boolean loadMore = isLoadMore;
        // Recreated lazily because destroy() sets the list to null.
        if (subscriptionList == null) {
            subscriptionList = new SubscriptionList();
        }
        subscriptionList.add(EPocketHttpService.getFeedApi().getHomepageFeedFlow(System.currentTimeMillis(), count)
                .lift(new
                        OperatorNewRequestMap<FeedBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FeedBean>() {
                    @Override
                    public void call(FeedBean feedBean) {
                        // Runs on the main thread because of observeOn. Elements with an unknown
                        // action are already dropped here, so the list can be shorter than the
                        // response, or empty.
                        ArrayList<Object> items = getItems(feedBean);

                        if (loadMore) {
                            mView.showLoadMoreData(items);
                        } else {
                            mView.showRefreshData(items);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors for both refresh and load-more go to the same showError, so the
                        // view cannot tell which of the two failed.
                        mView.showError(throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    private void getSearchData() {
        if (subscriptionList == null) {
            subscriptionList = new SubscriptionList();
        }
        List<String> list = new ArrayList<>();
        // Recommendation hints for the search box. On failure the view is not told, so it keeps
        // whatever hints it already shows.
        subscriptionList.add(EPocketHttpService.getSearchApi().getHomepageRecommend()
                .lift(new
                        OperatorNewRequestMap<HomeRecommendResult>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeRecommendResult>() {
                               @Override
                               public void call(HomeRecommendResult results) {
                                   mView.setSearchData(results.getResults());
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                               }
                           }
                ));
    }

    @Override
    public void showFloatingWindow() {
        // The callback may arrive after the screen has gone, so the context is checked before
        // anything is shown. The context is assumed to be an Activity.
        AdService.loadBanners(mView.context(), 14, (banners) -> {
            if (mView.context() != null && !((Activity) mView.context()).isFinishing()) {
                // Activity.isDestroyed exists only from API 17, so older devices rely on the
                // isFinishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) mView.context()).isDestroyed()) {
                        return;
                    }
                }
                for (BannerInfo banner : banners) {
                    // A banner is skipped unless AdService reports its id as already shown or its
                    // open id is "EVERY". The first banner that passes is displayed, and the
                    // method then returns.
                    if ((!AdService.isBanerShowed(mView.context(), banner.getBannerId())) && !"EVERY".equals(banner.getOpenId())) {
                        continue;
                    }

                    FloatingWindow.showFloatingWindow(banner, (Activity) mView.context(), new FloatingWindow.OnFloatingADListener() {
                        @Override
                        public void onClick(BannerInfo bannerInfo) {
                            Analyzer.trackFloatingWindowClick(bannerInfo.getActionParam(), bannerInfo.getTitle(), bannerInfo.getBannerId(), "医口袋浮层");
                            // "CIRCLE" casts the context to MainTabActivity. "URL" opens the
                            // parameter through an external ACTION_VIEW intent. "URL_INNER" and
                            // every other action open it in the in-app web view.
                            if ("CIRCLE".equals(bannerInfo.getAction())) {
                                ((MainTabActivity) mView.context()).goDiscussionCircle(bannerInfo.getActionParam());
                            } else if ("URL".equals(bannerInfo.getAction())) {
                                Uri uri = Uri.parse(bannerInfo.getActionParam());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mView.context().startActivity(intent);
                            } else if ("URL_INNER".equals(bannerInfo.getAction())) {
                                CommonWebViewActivity.start(mView.context(), bannerInfo.getActionParam());
                            } else {
                                CommonWebViewActivity.start(mView.context(), bannerInfo.getActionParam());
                            }
                        }

                        @Override
                        public void onShow(BannerInfo bannerInfo) {
                            Analyzer.trackFloatingWindowShow(bannerInfo.getActionParam(), bannerInfo.getTitle(), bannerInfo.getBannerId(), "医口袋浮层");
                        }
                    });
                    return;//只弹第一个
                }
                //app引导弹窗
                if (PushUtils.showPushDialog(mView.context())) {
                    return;
                }
                NotificationServiceUtils.getHighPlusUnRead(mView.context())
                    .subscribe(needShows->{
                        // Opens a dialog only for the first notification whose notice-board flag
                        // is false, so at most one dialog opens per call.
                        for (NotificationBean needShow : needShows) {
                            if (!NotificationSharedPreference.getNoticeBoard(mView.context(),needShow.getId())){
                                PushUtils.openNotificationDialog(mView.context(),needShow);
                                break;
                            }
                        }
                    },throwable -> {
                        //Ignore
                    });
            }
        });
    }

    @Override
    public void refreshSearchData() {
        getSearchData();
    }

    @Override
    public void getRecommendData() {
        if (subscriptionList == null) {
            subscriptionList = new SubscriptionList();
        }
        // Fetches the recommendation object that the view keeps for the search page. The argument
        // 1 is passed as it stands.
        subscriptionList.add(EPocketHttpService.getSearchApi().getMiddlepageRecommend(1)
                .lift(new
                        OperatorNewRequestMap<ADBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ADBean>() {
                               @Override
                               public void call(ADBean adBeans) {
                                   mView.setRecommentData(adBeans);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                               }
                           }
                ));
    }

    private ArrayList<Object> getItems(FeedBean feedBean) {
        ArrayList<Object> result = new ArrayList<>();
        // Response order is kept. Each element's read flag is set on the element itself before it
        // is wrapped, so the binders can style read items.
        for (FeedElement feed : feedBean.getFeeds()) {
            String action = feed.getAction();
            ActionType actionType = ActionType.valueOfActionName(action);
            if (actionType == null) {
                continue;
            }

            boolean isRead = UserRecordRepository.getInstance().isExistFeedReadRecordByElement(feed);
            feed.setRead(isRead);
            result.add(getItemByStyle(feed));
        }
        return result;
    }

    private Object getItemByStyle(FeedElement feedElement) {
        // The pure-text item is the fallback, both when the style code maps to no StyleType and
        // for any enum constant the switch does not list.
        Object result = new PureTextItem(feedElement);
        int style = feedElement.getStyle();
        StyleType styleType = StyleType.valueOf(style);
        if (styleType == null) {
            return result;
        }
        switch (styleType) {
            case PURE_TEXT:
                result = new PureTextItem(feedElement);
                break;
            case LEFT_TEXT_RIGHT_IMAGE:
                result = new LeftTextRightImageItem(feedElement);
                break;
            case TOP_IMAGE_BOTTOM_TEXT:
                result = new TopImageBottomTextItem(feedElement);
                break;
            case LEFT_TEXT_RIGHT_BOOK:
                result = new LeftTextRightBookItem(feedElement);
                break;
           case TRIPLE_IMAGE:
                result = new TripleImageItem(feedElement);
                break;

        }
        return result;
    }


}
