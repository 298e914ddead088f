/*
 * Drives a paged list of AI chat history for its view. It fetches pages of twenty on an IO thread,
 * delivers them on the main thread and tells the view when more can load. Page loads go into
 * dataSubscriptions, which loadFirstPage cancels before restarting; deletions go into a separate
 * list so a refresh never cancels them. isLoading, canLoadMore and pageIndex are shared between
 * the callbacks and the public calls. loadNextPage is ignored while a load runs or after the last
 * page, and destroy cancels everything.
 */
package com.obleren.epocket.features.homepage.presenter;

import com.obleren.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.homepage.contract.AIChatHistoryContract;
import com.obleren.epocket.features.homepage.model.ChatHistoryListResponse;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;

import java.net.UnknownHostException;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class AIChatHistoryPresenter implements AIChatHistoryContract.Presenter {

    private final AIChatHistoryContract.View mView;
    private final SubscriptionList dataSubscriptions;
    private final SubscriptionList subscriptions;
    private boolean isLoading;
    /**
     * Starts true so the first loadNextPage can fetch. It is set false once the server total is
     * covered, or after deleting everything.
     */
    private boolean canLoadMore = true;
    /**
     * The 1-based number of the next page to request. It only advances after a successful load
     * that leaves more rows.
     */
    private int pageIndex;
    private long totalCount;

    public AIChatHistoryPresenter(AIChatHistoryContract.View mView) {
        this.mView = mView;
        isLoading = false;
        subscriptions = new SubscriptionList();
        dataSubscriptions = new SubscriptionList();
    }

    @Override
    public void loadFirstPage() {
        // Unlike loadNextPage, this does not check isLoading. Resetting state and cancelling the
        // old request lets a refresh override a page load in flight.
        totalCount = 0;
        pageIndex = 1;
        canLoadMore = true;
        // 取消之前可能还在进行的分页请求
        dataSubscriptions.clear();
        loadData(true);
    }

    @Override
    public void loadNextPage() {
        if (isLoading || !canLoadMore) {
            return;
        }
        loadData(false);
    }

    private void loadData(boolean isFirstPage) {
        isLoading = true;
        // The first page shows no loading footer; only later pages do.
        if (!isFirstPage) {
            mView.showLoadingFooter();
        }
        Subscription subscription = EPocketHttpService.getAiCenterApi()
                // 一次取20条数据
                .getChatHistoryList(20, pageIndex)
                .lift(new HttpResponseListOperator<ChatHistoryListResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    isLoading = false;
                    mView.hideLoadingFooter();
                    // A null response counts as no rows and a total of 0, which ends paging.
                    List chats = data != null ? data.getData() : null;
                    long total = data != null ? data.getTotal() : 0;
                    totalCount = total;
                    mView.showHistoryList(chats, isFirstPage);
                    // Paging ends once the pages fetched so far cover the total. With a total of
                    // 45, page 1 compares 45 with 20 and moves to page 2, page 2 compares with 40
                    // and moves to 3, and page 3 compares with 60 and stops. The 20L keeps the
                    // product in long arithmetic.
                    if (total <= pageIndex * 20L) {
                        // 已经把所有的聊天记录都加载完毕
                        canLoadMore = false;
                        mView.setCanLoadMore(false);
                    } else {
                        canLoadMore = true;
                        mView.setCanLoadMore(true);
                        pageIndex += 1;
                    }
                }, error -> {
                    // On failure pageIndex and canLoadMore keep their values, so the next
                    // loadNextPage retries the same page.
                    isLoading = false;
                    mView.hideLoadingFooter();
                    // An UnknownHostException, raised when the host name cannot be resolved, shows
                    // the app's no-network string. Other errors show their own message.
                    if (error instanceof UnknownHostException) {
                        mView.showError(EPocketApplicationDelegate.getInstance().getString(R.string.no_net_info));
                    } else {
                        mView.showError(error.getMessage());
                    }
                });
        dataSubscriptions.add(subscription);
    }

    @Override
    public void deleteChat(String chatId) {
        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .deleteChatById(chatId)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Only the view is told; a single deletion leaves totalCount and pageIndex
                    // unchanged.
                    mView.onDeleteSuccess(chatId);
                }, error -> {
                    mView.showError(error.getMessage());
                });
        subscriptions.add(subscription);
    }

    @Override
    public void deleteChatAll() {
        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .deleteChatAll()
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Resets the local paging state and passes null to the view as a first page,
                    // so the list is replaced without a reload.
                    totalCount = 0;
                    canLoadMore = false;
                    mView.showHistoryList(null, true);
                    mView.setCanLoadMore(false);
                }, error -> {
                    mView.showError(error.getMessage());
                });
        subscriptions.add(subscription);
    }

    @Override
    public void destroy() {
        if (dataSubscriptions != null) {
            dataSubscriptions.unsubscribe();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
