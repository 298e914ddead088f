/*
 * Presenter that loads the keyword list page by page, 20 items per request, turns each keyword
 * into a CommonDataItem row and hands the growing list to its view. loadKeyWordsFirstPage resets
 * paging and the view's empty and error states, then delegates to loadKeyWordsNextPage, which
 * fetches the page at pageIndex. The row list and the page counter are shared state that only the
 * success callback advances, and one Subscription field tracks the latest request so it can be
 * cancelled.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.model.SubscribeKeyWordsBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KeyWordsListPresenter implements KeyWordsListContract.Presenter {
    KeyWordsListContract.View view;
    Subscription subscription;
    /**
     * Accumulates rows across pages; the same list instance is passed to the view after each page.
     */
    List<CommonDataItem> mDataSource;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
     * failed or empty load asks for the same page again.
     */
    int pageIndex;

    public KeyWordsListPresenter(KeyWordsListContract.View view) {
        this.view = view;
        this.mDataSource = new ArrayList<>();
    }

    @Override
    public void loadKeyWordsFirstPage() {
        // Cancels an earlier load before paging restarts, so a late response cannot append to the
        // reset list.
        if (null != subscription) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        view.hideEmptyView();
        view.hideNetworkErrorView();
        view.showLoading();
        loadKeyWordsNextPage();
    }

    @Override
    public void loadKeyWordsNextPage() {
        subscription = EPocketHttpService.getEPocketUpdateCacheApi().getKeyWordsList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<SubscribeKeyWordsBean>())
                .map(new Func1<SubscribeKeyWordsBean, List<KeyWordItemBean>>() {
                    @Override
                    public List<KeyWordItemBean> call(SubscribeKeyWordsBean subscribeKeyWordsBean) {
                        // A null body is mapped to a null list, which the success callback treats
                        // like an empty page.
                        if (null == subscribeKeyWordsBean) {
                            return null;
                        }
                        return subscribeKeyWordsBean.getTags();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KeyWordItemBean>>() {
                    @Override
                    public void call(List<KeyWordItemBean> list) {
                        view.hideLoading();
                        // Clearing happens here rather than in loadKeyWordsFirstPage, so old rows
                        // stay in place until the refreshed first page arrives.
                        if (pageIndex == 1) {
                            mDataSource.clear();
                        }
                        if (ListUtils.isEmpty(list) && pageIndex == 1) {
                            //显示空页面
                            view.showEmptyView();
                            return;
                        }

                        if (ListUtils.isEmpty(list)) {
                            view.setCanLoadMore(false);
                            return;
                        }

                        pageIndex++;
                        // A page holding a multiple of 20 items may have a successor: 20 items
                        // gives 20 % 20 = 0 and keeps loading enabled, while 13 items stops it. A
                        // full last page leads to one more request that comes back empty and
                        // disables loading in the branch above.
                        if (list.size() % 20 != 0) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                        for (KeyWordItemBean bean : list) {
                            CommonDataItem attentionItem = new CommonDataItem(R.layout.layout_attention_item);
                            attentionItem.bindView(R.id.tv_attention_name, bean.getTag());
                            attentionItem.setTag(bean);
                            mDataSource.add(attentionItem);
                        }
                        view.showKeyWordsList(mDataSource);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Only a network failure on the first page swaps in the full error screen;
                        // on later pages the rows stay and a toast is shown.
                        if (throwable instanceof NetworkConnectionException
                                && pageIndex == 1) {
                            //显示网络错误页面
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void start() {
        loadKeyWordsFirstPage();
    }

    @Override
    public void destroy() {
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }
}
