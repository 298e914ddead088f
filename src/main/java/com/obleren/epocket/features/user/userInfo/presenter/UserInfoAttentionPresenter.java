/*
 * Loads the keyword subscription list in pages of 20 on an IO thread and handles each result on
 * the main thread, appending it to one shared list that the view receives whole. pageIndex is the
 * next page to fetch: loadKeyWordsFirstPage resets it to 1, and each non-empty response advances
 * it, so repeated loadKeyWordsNextPage calls walk forward. The view reports a clicked row through
 * setPageIndex or setClickPosition so that refreshDelInfo can later redraw just that row.
 */
package com.obleren.epocket.features.user.userInfo.presenter;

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

public class UserInfoAttentionPresenter implements UserInfoAttentionContract.Presenter {
    private UserInfoAttentionContract.View mView;
    private int pageIndex = 1;
    /**
     * 1-based page containing the clicked row, or -1 when the stored position is negative.
     */
    private int currPageIndex = -1;
    private int clickPosition = -1;
    private List<KeyWordItemBean> mDataSource;
    private Subscription subscription;

    public UserInfoAttentionPresenter(UserInfoAttentionContract.View view) {
        mView = view;
        mDataSource = new ArrayList<>();
    }

    @Override
    public void start() {
        loadKeyWordsFirstPage();
    }

    @Override
    public void loadKeyWordsFirstPage() {
        // Cancels a request still in flight so its late result is not handled after pageIndex is
        // reset to 1.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        mView.showLoading();
        loadKeyWordsNextPage();
    }

    @Override
    public void loadKeyWordsNextPage() {
        subscription = EPocketHttpService.getEPocketUpdateCacheApi().getKeyWordsList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<SubscribeKeyWordsBean, List<KeyWordItemBean>>() {
                    @Override
                    public List<KeyWordItemBean> call(SubscribeKeyWordsBean subscribeKeyWordsBean) {
                        if (subscribeKeyWordsBean == null){
                            return null;
                        }
                        return subscribeKeyWordsBean.getTags();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KeyWordItemBean>>() {
                    @Override
                    public void call(List<KeyWordItemBean> list) {
                        mView.hideLoading();
                        mView.hideEmptyView();
                        mView.hideNetworkErrorView();
                        // The first page replaces the accumulated rows instead of appending to
                        // them.
                        if (pageIndex == 1) {
                            mDataSource.clear();
                        }
                        if (ListUtils.isEmpty(list) && pageIndex == 1) {
                            mView.showEmptyView();
                        } else {
                            if (ListUtils.isEmpty(list)) {
                                mView.setCanLoadMore(false);
                            } else {
                                // Advanced before the view call, so pageIndex - 1 is the page just
                                // loaded: after page 1 arrives, pageIndex is 2 and the view gets
                                // 1.
                                pageIndex++;
                                mDataSource.addAll(list);
                                mView.showKeyWordsList(mDataSource, pageIndex - 1);
                                // A short page ends paging, while a full page of 20 keeps it on;
                                // if the next page then comes back empty, the branch above turns
                                // load-more off.
                                if (list.size() % 20 != 0) {
                                    mView.setCanLoadMore(false);
                                } else {
                                    mView.setCanLoadMore(true);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.hideLoading();
                        // Only a connection failure on the first page swaps in the network-error
                        // view; later pages keep their rows and report the error as a toast.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            mView.showNetworkErrorView();
                        } else {
                            mView.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void refreshDelInfo() {
        mView.refreshListItem(clickPosition);
    }

    @Override
    public void setPageIndex(int clickPosition) {
        this.clickPosition = clickPosition;
        if (clickPosition >= 0) {
            // Integer division maps positions 0 to 19 onto page 1 and 20 to 39 onto page 2;
            // position 25 gives 25 / 20 + 1 = 2.
            currPageIndex = clickPosition / 20 + 1;
        } else {
            currPageIndex = -1;
        }
    }

    @Override
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    public void destroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
