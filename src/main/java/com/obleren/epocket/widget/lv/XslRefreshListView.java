/*
 * A ListView that loads its rows page by page from a caller-supplied Observable and keeps paging,
 * footer and pull-to-refresh state in step. start() resets paging, builds a CommonAdapter over
 * mDataSource, wires load-more and refresh callbacks and requests the first page. loadData()
 * subscribes on the io scheduler and delivers on the main thread to onLoadData or onLoadError.
 * onLoadData appends rows, advances currentPageIndex and switches the footer between "more" and
 * "no more". Pull-to-refresh uses an EPocketSwipeRefreshLayout parent: an existing one is reused,
 * otherwise the list wraps itself in a new one inside its old parent. setFetchDataListener must be
 * called before start(), and start() must run on the main thread.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Dordara.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 实际用途
 * 帮助实现后台数据简单处理的实现，避免后台数据处理复杂
 */
public class XslRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * When true, start() installs the refresh callback and first-page loads show the refresh
     * spinner.
     */
    private boolean pullRefreshEnable = true;
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * 当界面滑动到底部时加载下一页
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The caller's switch for load-more. canLoadMore below tracks whether the last page signalled
     * more data, and both must be true for a bottom scroll to load.
     */
    private boolean isEnableLoadMore = true;
    private boolean canLoadMore = true;
    /**
     * Set to START when a scroll-triggered load-more begins and reset to FINISH by onLoadCallback,
     * so repeated idle scrolls at the bottom do not request the same page twice.
     */
    private LoadingState mCurrentState;

    /**
     * Holds listeners added through the overridden setOnScrollListener. The framework slot is
     * taken by this view itself, and its callbacks forward to each entry.
     */
    private List<AbsListView.OnScrollListener> scrollListenerList = new ArrayList<>();

    /**
     * Weak reference to the refresh layout, filled lazily by initRefreshLayout once the list has a
     * parent.
     */
    private WeakReference<EPocketSwipeRefreshLayout> mParentLayout;

    /**
     * Index treated as the first page: refresh rewinds to it, and a result at this index replaces
     * the rows instead of appending.
     */
    private int initPageIndex = HttpConstants.DEFAULT_PAGE_INDEX;
    /**
     * Index of the next page to request. It advances by one after every delivered result, not
     * after errors.
     */
    private int currentPageIndex;
    private int currentPageSize = HttpConstants.DEFAULT_PAGE_SIZE;
    private List<CommonDataItem> mDataSource = new ArrayList<>();
    private View footerParent;
    /**
     * Guards mCurrentState between the scroll check and onLoadCallback.
     */
    private Object lockObject = new Object();
    private ListViewProgressBar footerPanel;
    private Toast mToast;
    private Context mContext;

    /**
     * Mode from the last onLoadCompleteNoMore call, null before one. It drives the "no more" toast
     * on scroll and footer hiding in the layout listener.
     */
    private NoMoreHandler mNoMoreHandler;

    public XslRefreshListView(Context context) {
        super(context);
        mContext = context;

        init(context, null, 0);
    }

    public XslRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init(context, attrs, 0);
    }

    public XslRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        init(context, attrs, defStyle);
    }

    /**
     * The footer is added here, before any adapter exists. The view registers itself through super
     * so the override below does not just queue it in scrollListenerList.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mCurrentState = LoadingState.LOADING_STATE_FINISH;
        initFooterView(context);
        super.setOnScrollListener(this);
    }

    public void start() {
        // A layoutId of -1 selects the CommonAdapter constructor without a layout.
        start(initPageIndex, currentPageSize, null, -1);
    }

    public void start(int layoutId) {
        start(initPageIndex, currentPageSize, null, layoutId);
    }

    public void start(DisplayImageOptions options) {
        start(initPageIndex, currentPageSize, options, -1);
    }

    /**
     * The passed index becomes the new initPageIndex, so later refreshes rewind to it.
     */
    private void start(int currentPageIndex, int currentPageSize, DisplayImageOptions options, int layoutId) {
        this.currentPageIndex = currentPageIndex;
        this.currentPageSize = currentPageSize;

        initPageIndex = currentPageIndex;

        if (isEnableLoadMore) {
            // Load-more just fetches currentPageIndex, which onLoadData already moved past the
            // last delivered page.
            setOnLoadMoreListener(new XslRefreshListView.OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    loadData();
                }
            });
        }

        if (pullRefreshEnable) {
            setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Rewinding makes onLoadData clear the old rows when the refreshed first page
                    // arrives, so they stay visible until then.
                    XslRefreshListView.this.currentPageIndex = initPageIndex;
                    loadData();
                }
            });
        }

        // The same list object is passed to the adapter, and later additions are published with
        // notifyDataSetChanged.
        mDataSource.clear();
        if (layoutId > 0) {
            mAdapter = new CommonAdapter(getContext(), mDataSource, layoutId, options, null);
        } else {
            mAdapter = new CommonAdapter(getContext(), mDataSource, options);
        }
        mAdapter.setViewHooker(hooker);
        setAdapter(mAdapter);

        // These checks run after the adapter is set but before any request is made.
        if (fetchDataListener == null) {
            throw new RuntimeException("Please call setFetchDataListener first...");
        }

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Please run this in main thread");
        }

        loadData();
    }

    public void setFetchDataListener(OnFetchDataListener fetchDataListener) {
        this.fetchDataListener = fetchDataListener;
    }

    /**
     * Replaces the rows in place; a null or empty list just clears them. Paging state is left
     * unchanged.
     */
    public void setDataSource(List<CommonDataItem> dataSource) {
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataSource)) {
            mDataSource.addAll(dataSource);
        }
        notifyDataChanged();
    }

    /**
     * 设置监听器可以监听当进行下拉时具体行为
     *
     * @param onRefreshListener
     */
    private void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // If the list has no parent yet, no layout can be found or created and the listener is not
        // set.
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }

        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setOnRefreshListener(onRefreshListener);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * Null is ignored. Each call appends, so adding the same listener twice delivers every event
     * to it twice.
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        if (onScrollListener == null) {
            return;
        }

        scrollListenerList.add(onScrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void removeOnScrollListener(OnScrollListener scrollListener) {
        if (scrollListener != null) {
            scrollListenerList.remove(scrollListener);
        }
    }

    /**
     * 设置是否允许下拉刷新
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // With a layout present this only toggles it. Otherwise enabling finds or creates one, and
        // disabling only records the flag that start() and loadData consult.
        pullRefreshEnable = enable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(pullRefreshEnable);
        } else {
            if (pullRefreshEnable) {
                initRefreshLayout();

                if (pullRefreshEnable) {
                    mParentLayout.get().setEnabled(pullRefreshEnable);
                }
            }
        }
    }

    /**
     * Handed to the adapter in start(), so setting it later only affects the next start().
     */
    CommonAdapter.ViewHooker hooker;

    public void setViewHooker(CommonAdapter.ViewHooker hooker) {
        this.hooker = hooker;
    }

    /**
     * 设置是否显示刷新动画
     *
     * @param refreshing
     */
    private void setPullRefreshing(boolean refreshing) {
        // A layout is created only to turn the spinner on; turning it off with no layout does
        // nothing.
        if ((mParentLayout == null || mParentLayout.get() == null) && refreshing) {
            initRefreshLayout();
        }

        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        if (mParentLayout != null && mParentLayout.get() != null) {
            return mParentLayout.get().isRefreshing();
        }
        return false;
    }

    /**
     * Three cases: the parent is already a refresh layout (reuse it), the parent is another
     * ViewGroup (wrap the list), or the parent is not a ViewGroup (throw). With no parent nothing
     * is bound.
     */
    private void initRefreshLayout() {
        if (getParent() != null) {
            if (getParent() instanceof EPocketSwipeRefreshLayout) {
                mParentLayout = new WeakReference<>((EPocketSwipeRefreshLayout) getParent());
            } else if (getParent() instanceof ViewGroup) {
                EPocketSwipeRefreshLayout refreshLayout = new EPocketSwipeRefreshLayout(getContext());
                refreshLayout.setColorSchemeResources(R.color.main_color);
                // Spinner travels from offset 0 down to 100 pixels, without scaling.
                refreshLayout.setProgressViewOffset(false, 0, 100);
                // 直接获取当前列表的LayoutParams，然后设置给sw
                if (getLayoutParams() != null) {
                    refreshLayout.setLayoutParams(getLayoutParams());
                }

                // 用刷新布局替换父布局中的当前列表
                ViewGroup parent = (ViewGroup) getParent();
                // Removing the list at i and adding the wrapper at the same i keeps sibling order
                // and child count. The loop then sees the wrapper, not the list, at that index.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == this) {
                        parent.removeViewAt(i);
                        refreshLayout.addView(this);
                        parent.addView(refreshLayout, i);
                    }
                }

                mParentLayout = new WeakReference<>(refreshLayout);
            } else {
                throw new RuntimeException("You must attach this listview to a ViewGroup!!");
            }
        }

        // Applies the stored horizontal-scroll flag whether the layout was reused or created.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * The footer row stays attached while only its inner panel is shown or hidden. It starts
     * hidden with the "loading" text and spinner ready, and footer dividers are turned off.
     */
    private View initFooterView(Context context) {
        footerParent = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerPanel = (ListViewProgressBar) footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(VISIBLE);
        footerPanel.setVisibility(GONE);

        setFooterDividersEnabled(false);
        this.addFooterView(footerParent);

        return footerParent;
    }

    /**
     * 移除footer
     */
    public void removeDefaultFooter() {
        // footerParent is nulled, so later checks that re-add or remove the footer skip it from
        // then on.
        if (this.getFooterViewsCount() > 0) {
            if (footerParent != null) {
                this.removeFooterView(footerParent);
                footerParent = null;
            }
        }
    }

    private CommonAdapter mAdapter;

    /**
     * 设置加载更多监听器
     *
     * @param listener
     */
    private void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Re-arms loading, including the footer click, each time start() installs a listener,
        // unless load-more is disabled.
        setCanLoadMore(true);
        onLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果滑动界面到底部
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer. For example, with 20 rows plus the footer the count is
            // 21, so last visible position 20 means the footer itself is on screen.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && isEnableLoadMore) {
                if (canLoadMore) {
                    if (onLoadMoreListener != null) {
                        footerPanel.setVisibility(VISIBLE);
                        footerPanel.setHintText(R.string.loading_wait);
                        footerPanel.setProgressVisible(VISIBLE);

                        // 同步获取当前状态，如果请求来数据，同步锁住它
                        synchronized (lockObject) {
                            if (mCurrentState != LoadingState.LOADING_STATE_START) {
                                mCurrentState = LoadingState.LOADING_STATE_START;
                                onLoadMoreListener.loadMore();
                            }
                        }
                    }
                } else {
                    // 如果footer没显示才显示toast
                    if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST && getFirstVisiblePosition() > 0) {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        mToast = Toast.makeText(mContext, mContext.getString(R.string.no_more), Toast.LENGTH_SHORT);
                        mToast.show();
                    }

                }
            }
        }

        // Image loading pauses only during a fling and resumes on any other state.
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoaderUtils.pause();
        } else {
            ImageLoaderUtils.resume();
        }
        // Forwarded after this view's own handling.
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * 设置是否启用“加载更多”
     */
    public void setLoadMoreEnable(boolean isEnableLoadMore) {
        // Disabling removes the footer row. Enabling re-adds it only if no footer is attached and
        // footerParent was not discarded by removeDefaultFooter.
        this.isEnableLoadMore = isEnableLoadMore;
        if (!isEnableLoadMore) {
            // 如果不启用加载更多，则清空footerview
            if (footerParent != null && getFooterViewsCount() > 0) {
                this.removeFooterView(footerParent);
                footerPanel.setVisibility(GONE);
            }
        } else {
            // 否则添加footerview，并显示footerview
            if (footerParent != null && getFooterViewsCount() == 0) {
                this.addFooterView(footerParent);
            }
            footerPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Ignored while load-more is disabled, so canLoadMore keeps its old value. The footer is
     * clickable only while more data is expected, and a click calls loadMore directly.
     */
    private void setCanLoadMore(boolean canLoadMore) {
        if (!isEnableLoadMore) {
            return;
        }

        this.canLoadMore = canLoadMore;

        if (!canLoadMore) {
            if (footerPanel != null) {
                footerPanel.setOnClickListener(null);
                footerPanel.setEnabled(false);
            }
        } else {
            footerPanel.setEnabled(true);
            footerPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.loadMore();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public List<CommonDataItem> getDataSource() {
        return mDataSource;
    }

    /**
     * 通知数据发生了改变
     */
    public void notifyDataChanged() {
        if (mAdapter == null) {
            return;
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示加载结束时是否还有更多数据，同时显示是否还有数据
     *
     * @param isMore
     */
    @Deprecated
    public void onLoadComplete(boolean isMore) {
        // Unlike onLoadCompleteNoMore, the no-more case here removes the footer row outright.
        onLoadCallback();
        setCanLoadMore(isMore);

        if (!isMore) {
            // 如果footer已经add过了，则清空
            if (this.getFooterViewsCount() > 0 && footerParent != null) {
                this.removeFooterView(footerParent);
            }
        } else {
            if (footerPanel != null) {
                footerPanel.setVisibility(VISIBLE);
                footerPanel.setHintText(R.string.pull_up_more);
                footerPanel.setProgressVisible(GONE);
            }
        }
    }

    /**
     * The error text goes into the footer only when the list is scrolled past its first row.
     */
    private void onLoadFailed(String errorText) {
        // 重置加载状态
        onLoadCallback();

        // 显示footer 错误
        if (getFirstVisiblePosition() != 0) {
            footerPanel.setVisibility(VISIBLE);
            footerPanel.setHintText(errorText);
            footerPanel.setProgressVisible(GONE);
        }
    }

    /**
     * Shows "pull up for more" without a spinner. The spinner returns when a scroll at the bottom
     * starts the next load.
     */
    public void onLoadComplete() {
        // 重置加载状态
        onLoadCallback();
        setCanLoadMore(true);
        footerPanel.setVisibility(VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(GONE);
    }

    /**
     * Every branch ends with setCanLoadMore(false). NOT_SHOW and SHOW_TOAST remove the footer
     * identically here and differ only in the toast shown on later scrolls.
     */
    public void onLoadCompleteNoMore(NoMoreHandler handler) {
        onLoadCallback();
        mNoMoreHandler = handler;

        switch (handler) {
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
                // 移除footer
                if (getAdapter() != null) {
                    if (getFooterViewsCount() > 0 && footerParent != null) {
                        this.removeFooterView(footerParent);
                    }
                }
                break;

            case NO_MORE_LOAD_SHOW_FOOTER_VIEW:
                if (footerPanel != null) {
                    footerPanel.setHintText(R.string.no_more);
                    footerPanel.setProgressVisible(GONE);
                    footerPanel.setVisibility(VISIBLE);
                }
                break;

            case NO_MORE_LOAD_SHOW_TOAST:
                if (getAdapter() != null) {
                    if (getFooterViewsCount() > 0 && footerParent != null) {
                        this.removeFooterView(footerParent);
                    }
                }
                break;
        }

        setCanLoadMore(false);
    }

    private void onLoadCallback() {
        // 同步此时的状态，解锁它
        synchronized (lockObject) {
            mCurrentState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // If a request was cancelled by detaching, the same page is requested again on reattach.
        if (reloadOnAttach) {
            reloadOnAttach = false;
            loadData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        // reloadOnAttach is set only when a request was still running, so a completed load is not
        // repeated.
        if (dataSubscription != null && !dataSubscription.isUnsubscribed()) {
            dataSubscription.unsubscribe();
            reloadOnAttach = true;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;

        // Undoes a pause left by a fling that was interrupted by detaching.
        ImageLoaderUtils.resume();
    }

    /**
     * Hides the footer panel but keeps the footer row when it should not show: in the two
     * footerless no-more modes, or when the first screen shows every row and no more data is
     * expected.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 防止出现adapter是空的情况
            if (getAdapter() == null) {
                return;
            }
            if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW || mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                // 如果已经有footerView,则隐藏
                if (getFooterViewsCount() > 0 && footerParent != null) {
                    footerPanel.setVisibility(GONE);
                }
                return;
            }
            // 如果第一页即可在屏幕内完全显示且没有更多数据，则隐藏footer
            if (getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getAdapter().getCount() - 1 && !canLoadMore && getFooterViewsCount() > 0) {
                if (getFooterViewsCount() > 0 && footerParent != null) {
                    footerPanel.setVisibility(GONE);
                }
            }
        }
    };

    // 设置listView 的 visibility，改变到listView
    @Override
    public void setVisibility(int visibility) {
        // Visibility goes to the wrapper when present, so the spinner and list hide together.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    private boolean isHorizontalScrollEnable;

    /**
     * 开启或者关闭横向滑动
     *
     * @param enable
     */
    public void setHorizontalScrollEnable(boolean enable) {
        isHorizontalScrollEnable = enable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * The request in flight. It is cancelled before a new one, so a refresh during a load-more
     * drops the older page's result.
     */
    private Subscription dataSubscription;
    /**
     * Set when detaching cancels a running request, cleared and acted on in onAttachedToWindow.
     */
    private boolean reloadOnAttach;
    private OnFetchDataListener fetchDataListener;

    private void loadData() {
        // 加载首页时显示下拉刷新动画
        if (currentPageIndex == initPageIndex && pullRefreshEnable) {
            setPullRefreshing(true);
        }

        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        // Every emission is handled as one page, so an Observable that emits twice advances the
        // page index twice.
        dataSubscription = fetchDataListener.getData(currentPageIndex, currentPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> mediaContents) {
                        onLoadData(mediaContents);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });
    }

    /**
     * A page shorter than currentPageSize, or null, ends paging in toast mode. For example, 15
     * rows with a page size of 20 ends it, while exactly 20 re-arms load-more.
     */
    private void onLoadData(List<CommonDataItem> data) {
        if (isEnableLoadMore) {
            if (data == null || data.size() < currentPageSize) {
                onLoadCompleteNoMore(NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
            } else {
                onLoadComplete();
            }
        }
        // Clearing waits for the result, so old rows remain on screen during a refresh.
        if (currentPageIndex == initPageIndex) {
            mDataSource.clear();
            setPullRefreshing(false);
        }
        // The index advances even when the page is null.
        currentPageIndex++;
        if (data != null) {
            mDataSource.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onLoadError(Throwable e) {
        // A first-page failure only stops the spinner. Later pages show the message in the footer
        // and leave currentPageIndex unchanged, so the next load-more retries the same page.
        if (currentPageIndex == initPageIndex) {
            setPullRefreshing(false);
        } else {
            onLoadFailed(ErrorMessageFactory.create(e));
        }
        if (fetchDataListener != null) {
            // Receives the index of the page that failed.
            fetchDataListener.onFetchError(currentPageIndex, e);
        }
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * How the end of data is shown: footer text, no footer, or no footer plus a toast when
     * scrolling at the bottom.
     */
    public enum NoMoreHandler {
        NO_MORE_LOAD_SHOW_FOOTER_VIEW,
        NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW,
        NO_MORE_LOAD_SHOW_TOAST
    }

    private enum LoadingState {
        LOADING_STATE_START,
        LOADING_STATE_FINISH
    }

    /**
     * getData is subscribed on the io scheduler, and each emitted list is treated as one page.
     * onFetchError is called on the main thread after the view's own error handling.
     */
    public interface OnFetchDataListener {
        Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize);

        void onFetchError(int pageIndex, Throwable e);
    }
}
