/*
 * Feeds paged list results into a CommonLoadDataView and merges each page into a list owned by the
 * caller. It also drives the view's loading, empty, network-error and load-more states. The shared
 * PageBean supplies the page size and the index this request was made for: the first page replaces
 * the list, while later pages are appended. After each delivered page the bean's index is
 * advanced, so the caller's next request reads it from there. Every callback is ignored unless the
 * view's context is a BaseActivity that has not been destroyed.
 */
package com.obleren.epocket.rxandroid.subscriber;

import android.util.Log;

import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.utils.ListUtils;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public class CommonListSubscriber extends Subscriber<List<CommonDataItem>> {

    private final static String TAG = "CommonListSubscriber";

    private CommonLoadDataView mCommonLoadView;
    private List<CommonDataItem> mAllDataList;
    private int mPageSize;
    /**
     * The index is captured once at construction and compared with mFirstPageIndex to choose
     * between replacing and appending, and between the two error views.
     */
    private int mPageIndex;
    private int mFirstPageIndex;
    private PageBean pageBean;

    public CommonListSubscriber(CommonLoadDataView commonLoadView, List<CommonDataItem> allDataList, PageBean bean) {
        // The first page index defaults to 1.
        this(commonLoadView, allDataList, bean, 1);
    }

    public CommonListSubscriber(CommonLoadDataView commonLoadView, List<CommonDataItem> allDataList, PageBean bean, int firstPageIndex) {
        mCommonLoadView = commonLoadView;
        mAllDataList = allDataList;
        mPageSize = bean.getPageSize();
        mPageIndex = bean.getPageIndex();
        mFirstPageIndex = firstPageIndex;
        pageBean = bean;
    }

    /**
     * Returns false when there is no view, no context, a context that is not a BaseActivity, or a
     * destroyed activity. In any of these cases the callback does nothing.
     */
    private boolean isViewActive() {
        if (mCommonLoadView == null || mCommonLoadView.context() == null || !(mCommonLoadView.context() instanceof BaseActivity)
                || ((BaseActivity) mCommonLoadView.context()).isDestroyed()) {
            return false;
        }

        return true;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (!isViewActive()) {
            return;
        }
        mCommonLoadView.hideLoading();

        // A failure on the first page shows the full network-error view. A failure on a later page
        // only shows a load-more error and keeps the items already displayed.
        if (mFirstPageIndex == mPageIndex) {
            mCommonLoadView.showNetworkErrorView();
        } else {
            mCommonLoadView.showLoadMoreError();
        }
    }

    @Override
    public void onNext(List<CommonDataItem> dataEntities) {
        if (!isViewActive()) {
            return;
        }

        // With no target list, nothing is shown, loading is not hidden and the page index is not
        // advanced. The call only logs.
        if (mAllDataList == null) {
            Log.i(TAG,"未设置数据源");
            return;
        }
        if (dataEntities == null) {
            dataEntities = Collections.emptyList();
        }
        // The first page replaces earlier results, so a refresh from page 1 does not append
        // duplicates.
        if (mFirstPageIndex == mPageIndex) {
            mAllDataList.clear();
            mCommonLoadView.hideNetworkErrorView();
        }
        mAllDataList.addAll(dataEntities);
        mCommonLoadView.showData(mAllDataList);
        mCommonLoadView.hideLoading();
        if (ListUtils.isEmpty(mAllDataList)) {
            mCommonLoadView.showEmptyView();
        } else {
            mCommonLoadView.hideEmptyView();
        }

        // This increments the shared bean, not mPageIndex, so this subscriber keeps its original
        // index. For example, index 1 becomes 2 for the next request.
        pageBean.setPageIndex(pageBean.getPageIndex()+1);

        // A full page means more may follow. With mPageSize 20, a page of 20 items enables
        // load-more and a page of 19 disables it.
        if (dataEntities != null && dataEntities.size() >= mPageSize) {
            mCommonLoadView.setCanLoadMore(true);
        } else {
            mCommonLoadView.setCanLoadMore(false);
        }
    }
}
