/*
 * Loads the search middle-page recommendations page by page and turns each returned FeedElement
 * into a list item picked by its style. start and refreshData reset the page counter and replace
 * the view's data, while loadMoreData asks for the next page and appends it. getRecommendData
 * reads the shared count and isLoadMore fields and snapshots them for each request. When a
 * load-more fails, the counter is rolled back so the same page is requested again.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TripleImageItem;
import com.obleren.epocket.features.homepage.feed.flow.type.ActionType;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class SearchRecommendPresenter implements SearchRecommendContract.Presenter {
    private final SearchRecommendContract.View mView;
    private SubscriptionList subscriptionList;
    //请求的页数
    private int count;
    //是否是加载更多
    private boolean isLoadMore;

    public SearchRecommendPresenter(SearchRecommendContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();
        count = 0;
        isLoadMore = false;
        getRecommendData();
    }

    @Override
    public void refreshData() {
        count = 0;
        isLoadMore = false;
        getRecommendData();
    }

    @Override
    public void loadMoreData() {
        // Leaves count unchanged so the increment in getRecommendData asks for the next page; for
        // example, after pages 1 and 2 it requests page 3.
        isLoadMore = true;
        getRecommendData();
    }

    @Override
    public void destroy() {
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }

    /**
     * 获取搜索中间页推荐
     */
    public void getRecommendData() {

        // Pages start at 1: count is 0 after start or refresh, so the first request asks for page
        // 1.
        ++count;
        // Snapshot of count, so the error path can tell whether a newer request has moved the
        // counter since this one was sent.
        final int page = count;
        final boolean loadMore = isLoadMore;
        // Recreates the list when this runs before start or after destroy, so a direct call to
        // this public method still has a list to add to.
        if (subscriptionList == null){
            subscriptionList = new SubscriptionList();
        }
        subscriptionList.add(EPocketHttpService.getSearchApi()
                .getMiddlepageRecommend(count)
                .lift(new OperatorNewRequestMap<ADBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ADBean>() {
                    @Override
                    public void call(ADBean adBean) {
                        ArrayList<Object> items = getItems(adBean);
                        // isLoadMore is captured when the request is issued, so a refresh or
                        // load-more issued in the meantime does not change which view method gets this page.
                        if (loadMore) {
                            mView.showLoadMoreData(items);
                        } else {
                            mView.setData(items);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only a failed load-more that is still the latest request rolls the
                        // counter back. For example, if page 3 fails while count is still 3, count
                        // returns to 2 and the next load-more retries page 3. A failed refresh
                        // leaves count at 1.
                        if (loadMore && count == page) {
                            --count;
                        }
                        mView.showError(throwable);
                        throwable.printStackTrace();
                    }
                }));


    }

    /**
     * Builds items in server order. It skips elements whose action name maps to no ActionType and
     * marks each kept element read when the user record repository has a read record for it.
     */
    private ArrayList<Object> getItems(ADBean adBean) {

        ArrayList<Object> items = new ArrayList<>();
        List<FeedElement> results = adBean.getResults();
        for (FeedElement result : results) {
            ActionType action = ActionType.valueOfActionName(result.getAction());
            if (action == null) continue;
            boolean isExist = UserRecordRepository.getInstance()
                    .isExistFeedReadRecordByElement(result);
            result.setRead(isExist);
            Object itemObject = getItemByStyle(result);
            items.add(itemObject);
        }
        return items;

    }

    /**
     * Gives a PureTextItem when StyleType yields null or a style the switch does not handle, and
     * otherwise the binder item for that style.
     */
    private Object getItemByStyle(FeedElement result) {
        Object item = new PureTextItem(result);
        StyleType style = StyleType.valueOf(result.getStyle());
        if (style == null) return item;
        switch (style) {
            case PURE_TEXT:
                item = new PureTextItem(result);
                break;
            case LEFT_TEXT_RIGHT_IMAGE:
                item = new LeftTextRightImageItem(result);
                break;
            case TOP_IMAGE_BOTTOM_TEXT:
                item = new TopImageBottomTextItem(result);
                break;
            case LEFT_TEXT_RIGHT_BOOK:
                item = new LeftTextRightBookItem(result);
                break;
            case TRIPLE_IMAGE:
                item = new TripleImageItem(result);
                break;
        }
        return item;
    }

}
