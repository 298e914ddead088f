/*
 * Extends RecyclerView with a vertical list, pull-to-refresh through an EPocketSwipeRefreshLayout
 * parent, and load-more paging driven by a footer panel. When an idle scroll leaves the last
 * adapter item visible, or the footer is tapped, startLoadMore marks a load as started and calls
 * the host's OnLoadMoreListener. The host must then call one of the onLoadComplete methods, which
 * clear that state and set the footer text, its visibility and whether more loads are allowed. The
 * refresh setters find or create the refresh layout on first use, putting it in this view's place
 * in its parent. The NoMoreHandler passed to onLoadCompleteNoMore decides, on later scrolls and
 * layouts, whether the end of data is shown in the footer, hidden or announced by a toast.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;

/**
 * Des:下拉刷新、上拉加载更多的 RecyclerView 控件<br>
 */

public class RefreshRecyclerView extends RecyclerView {

    /**
     * Chosen by onLoadCompleteNoMore and kept in mNoMoreHandler; the scroll listener reads it to
     * decide on the toast, and the global layout listener hides the footer panel for the two
     * values other than NO_MORE_LOAD_SHOW_FOOTER_VIEW.
     */
    public enum NoMoreHandler {
        /**
         * 将FooterView标识为没有更多数据
         */
        NO_MORE_LOAD_SHOW_FOOTER_VIEW,
        /**
         * 隐藏FootView，不显示没有更多数据
         */
        NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW,
        /**
         * 给出Toast提示，没有更多数据
         */
        NO_MORE_LOAD_SHOW_TOAST
    }

    /**
     * 监听宿主view的尺寸大小改变
     */
    public interface OnSizeChangedListener {
        /**
         * Called when view size changed
         * @param w w
         * @param h h
         * @param oldw oldw
         * @param oldh oldh
         */
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Set by setOnSizeChangedListener and called from onSizeChanged after the superclass has
     * handled the new size; null means no callback.
     */
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * Guards against overlapping loads: startLoadMore moves it to LOADING_STATE_START only from
     * another state, and onLoadCallback returns it to LOADING_STATE_FINISH; both run under
     * lockObject.
     */
    private enum LoadingState {
        /**
         * 开始加载
         */
        LOADING_STATE_START,
        /**
         * 加载完成
         */
        LOADING_STATE_FINISH;
    }

    /**
     * Only setPullRefreshEnable applies this to the refresh layout; a layout found or created by
     * the other refresh setters keeps its own enabled state until then.
     */
    private boolean pullRefreshEnable = false;

    private Context mContext;

    /**
     * listview 刷新
     */
    private WeakReference<EPocketSwipeRefreshLayout> mParentLayout;

    /**
     * 更多加载事件接口
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * 更多加载布局
     */
    private ListViewProgressBar footerPanel;

    /**
     * Monitor shared by startLoadMore and onLoadCallback so the load-state check and its change
     * happen together.
     */
    private Object lockObject = new Object();

    /**
     * 加载状态
     */
    private LoadingState mCurrentState = LoadingState.LOADING_STATE_FINISH;

    /**
     * False by default, so reaching the end does nothing until setOnLoadMoreListener,
     * setCanLoadMore(true) or onLoadComplete turns it on.
     */
    private boolean canLoadMore;

    /**
     * 无更多数据处理方法
     */
    private NoMoreHandler mNoMoreHandler;

    /**
     * Last no-more toast, kept so a repeat can cancel it before a new one is shown and so
     * detaching can cancel it.
     */
    private Toast mToast;

    /**
     * Root of the inflated footer layout; footerPanel is a child found inside it, and some
     * completion paths hide this root rather than the panel.
     */
    private View footerParent;

    /**
     * Each constructor keeps the context, later used for the no-more toast, and runs the same init
     * with whatever attributes it received.
     */
    public RefreshRecyclerView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The scroll listener and the global layout listener cast the layout manager to
        // LinearLayoutManager, so another kind of manager set later would make those casts throw.
        setLayoutManager(new LinearLayoutManager(getContext()));

        /*初始化footer view*/
        initFooterView(context);

        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager == null) {
                    return;
                }
                if (getAdapter() == null) {
                    return;
                }
                // The end check runs once scrolling settles, not during a drag or fling.
                if (newState == SCROLL_STATE_IDLE) {
                    // With an empty adapter findLastVisibleItemPosition gives
                    // RecyclerView.NO_POSITION, which is -1, and getItemCount() - 1 is also -1, so
                    // an idle event then counts as reaching the end too.
                    if (mLayoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                        if (canLoadMore) {
                            if (onLoadMoreListener != null) {
                                // The footer switches to its loading look before startLoadMore,
                                // even if the lock then finds a load already running.
                                footerPanel.setVisibility(View.VISIBLE);
                                footerPanel.setHintText(R.string.loading_wait);
                                footerPanel.setProgressVisible(View.VISIBLE);
                                startLoadMore();
                            }
                        } else {
                            if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                                // A first visible position above 0 means the list is scrolled past
                                // its first item, so no toast appears when all items fit, e.g.
                                // three items with first visible 0 and last visible 2.
                                if (mLayoutManager.findFirstVisibleItemPosition() > 0) {
                                    // Cancelling the previous toast keeps repeated idle events at
                                    // the end from stacking several toasts.
                                    if (mToast != null) {
                                        mToast.cancel();
                                    }

                                    mToast = Toast.makeText(mContext,
                                            mContext.getString(R.string.no_more), Toast.LENGTH_SHORT);
                                    mToast.show();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * <p>Title 设置下拉刷新监听事件</p>
     * @param onPullRefreshListener onPullRefreshListener
     */
    public void setOnPullRefreshListener(
            SwipeRefreshLayout.OnRefreshListener onPullRefreshListener) {
        // If this view has no parent yet, initRefreshLayout finds nothing, and the listener is not
        // set anywhere.
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setOnRefreshListener(onPullRefreshListener);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        onSizeChangedListener = l;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * 设置pull开关
     * @param pullRefreshEnable pullRefreshEnable
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(this.pullRefreshEnable);
            return;
        }
        // Without a reachable layout, initRefreshLayout tries to find or create one; the enabled
        // state is applied only if that succeeds.
        initRefreshLayout();
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(this.pullRefreshEnable);
        }
    }

    /**
     * Shows or hides the refresh spinner, finding or creating the refresh layout first if needed.
     */
    public void setPullRefreshing(boolean bPullRefreshing) {
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setRefreshing(bPullRefreshing);
        }
    }

    /**
     * Unlike the setters, this never creates the refresh layout; without one it reports false.
     */
    public boolean isRefreshing() {
        if (mParentLayout != null && mParentLayout.get() != null) {
            return mParentLayout.get().isRefreshing();
        } else {
            return false;
        }
    }

    /**
     * Reuses a direct EPocketSwipeRefreshLayout parent, otherwise wraps this view in a new one at
     * the same index in its parent; with no parent it leaves mParentLayout unchanged. The
     * reference is weak, so it does not keep the refresh layout alive by itself, and the setters
     * run this method again when it has been cleared.
     */
    private void initRefreshLayout() {
        if (getParent() != null) {
            if (getParent() instanceof EPocketSwipeRefreshLayout) {
                mParentLayout = new WeakReference<EPocketSwipeRefreshLayout>(
                        (EPocketSwipeRefreshLayout) getParent());
            } else if (getParent() instanceof ViewGroup) {
                // 新建刷新布局，替换自身在父布局中的位置并包裹自身
                EPocketSwipeRefreshLayout swipeRefreshLayout = new EPocketSwipeRefreshLayout(
                        getContext());
                // The colors and the progress offset of 0 to 100 apply only to layouts created
                // here, not to an existing EPocketSwipeRefreshLayout parent.
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.pull_refresh_color_1,
                        R.color.pull_refresh_color_2,
                        R.color.pull_refresh_color_3);
                swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
                // The wrapper takes over this view's layout params so it fills the same slot in
                // the parent.
                if (this.getLayoutParams() != null) {
                    swipeRefreshLayout.setLayoutParams(this.getLayoutParams());
                }
                ViewGroup rootParent = (ViewGroup) getParent();
                // Removing this view and inserting the wrapper at the same index leaves the child
                // count unchanged, so the cached size stays valid; after the swap index i holds
                // the wrapper, so the swap happens once.
                for (int i = 0, size = rootParent.getChildCount(); i < size; i++) {
                    if (rootParent.getChildAt(i) == this) {
                        // This view must leave its old parent before the wrapper can add it, since
                        // a view can have only one parent.
                        rootParent.removeViewAt(i);
                        swipeRefreshLayout.addView(this);
                        rootParent.addView(swipeRefreshLayout, i);
                    }
                }
                mParentLayout = new WeakReference<EPocketSwipeRefreshLayout>(
                        swipeRefreshLayout);
            } else {
                // A parent that is not a ViewGroup cannot hold the wrapper, so setup fails with
                // this exception.
                throw new RuntimeException(
                        "You must attach this listview to a ViewGroup!!");
            }
        }
        // The horizontal-scroll flag is pushed to whichever layout results, so a value set before
        // the layout existed still takes effect.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * Inflates with a null root, so the root layout params from the XML are not applied; the panel
     * starts hidden, with the loading hint and progress set for the first load.
     */
    private View initFooterView(Context context) {
        footerParent = LayoutInflater.from(context).inflate(
                R.layout.app_lv_footer, null);
        footerPanel = footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(View.VISIBLE);
        footerPanel.setVisibility(View.GONE);
        return footerParent;
    }

    /**
     * <p>Title 设置加载更多事件监听</p>
     * @param onLoadMoreListener 加载更多监听接口
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Registering a listener also turns on load-more and the footer tap, so a host that gets
        // an empty page must call onLoadCompleteNoMore or setCanLoadMore(false) to stop further
        // loads.
        setCanLoadMore(true);
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Turning load-more off removes the tap handler and disables the footer; turning it on
        // installs a new tap handler on each call.
        if (!canLoadMore) {
            if (footerPanel != null) {
                footerPanel.setOnClickListener(null);
                footerPanel.setEnabled(false);
            }
        } else {
            // Tapping the footer calls loadMore through the same loading state used by the
            // scroll listener.
            footerPanel.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (onLoadMoreListener != null) {
                        startLoadMore();
                    }
                    // Passes the click to the auto-tracking helper after the load attempt.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            footerPanel.setEnabled(true);
        }
    }

    /**
     * <p>Title 加载完成</p>
     * <p>Description 设置显示点击加载更多</p>
     * @param isLoadAll true 还有更多, false 已加载全部
     * @deprecated use {@link #onLoadCompleteNoMore(NoMoreHandler)} instead
     */
    @Deprecated
    public void onLoadComplete(boolean isLoadAll) {
        onLoadCallback();
        this.setCanLoadMore(isLoadAll);
        // false hides footerParent, the root around the panel; while that root stays gone, setting
        // footerPanel visible, as the scroll listener does, does not show it.
        if (!isLoadAll) {
            if (footerParent != null) {
                footerParent.setVisibility(View.GONE);
            }
        } else {
            if (footerPanel != null) {
                footerPanel.setVisibility(View.VISIBLE);
                footerPanel.setHintText(R.string.pull_up_more);
                footerPanel.setProgressVisible(View.GONE);
            }
        }
    }

    /**
     * <p>Title 加载完成</p>
     * <p>Description 无更多记录时footer view显示没有更多</p>
     * @param isLoadAll true 还有更多, false 已加载全部
     * @deprecated use {@link #onLoadCompleteNoMore(NoMoreHandler)} instead
     */
    @Deprecated
    public void onLoadCompleteNotShowFooterView(boolean isLoadAll) {
        onLoadCallback();
        this.setCanLoadMore(isLoadAll);
        if (!isLoadAll) {
            // Contrary to the method name, the footer stays visible here, showing the no-more text
            // without progress.
            footerPanel.setHintText(R.string.no_more);
            footerPanel.setProgressVisible(View.GONE);
            footerPanel.setVisibility(View.VISIBLE);
        } else {
            footerPanel.setVisibility(View.VISIBLE);
            footerPanel.setHintText(R.string.pull_up_more);
            footerPanel.setProgressVisible(View.GONE);
        }
    }

    /**
     * <p>Title 加载成功</p>
     * <p>Description 加载完成，有记录并且设置可加载更多
     */
    public void onLoadComplete() {
        onLoadCallback();
        this.setCanLoadMore(true);
        footerPanel.setVisibility(View.VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(View.GONE);
    }

    /**
     * <p>Title 加载无返回结果</p>
     * <p>Description 无返回结果时根据noMoreHandler做不同处理</p>
     * @param noMoreHandler  noMoreHandler
     */
    public void onLoadCompleteNoMore(NoMoreHandler noMoreHandler) {
        onLoadCallback();
        // Stored before the switch so the scroll and layout listeners apply the same choice on
        // later events.
        mNoMoreHandler = noMoreHandler;
        switch (noMoreHandler) {
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
                // With no adapter yet the footer root is left as it is.
                if (getAdapter() != null) {
                    if (footerParent != null) {
                        footerParent.setVisibility(View.GONE);
                    }
                }
                break;
            case NO_MORE_LOAD_SHOW_FOOTER_VIEW:
                if (footerPanel != null) {
                    footerPanel.setHintText(R.string.no_more);
                    footerPanel.setProgressVisible(View.GONE);
                    footerPanel.setVisibility(View.VISIBLE);
                }
                break;
            // Hides the footer the same way as NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW; the toast itself
            // comes from the scroll listener on a later idle event at the end.
            case NO_MORE_LOAD_SHOW_TOAST:
                if (getAdapter() != null) {
                    if (footerParent != null) {
                        footerParent.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
        // Disabling load-more last sends the next idle scroll at the end to the no-more branch of
        // the scroll listener.
        setCanLoadMore(false);
    }

    /**
     * Called first by every completion method; without it startLoadMore would keep seeing
     * LOADING_STATE_START and never call loadMore again.
     */
    private void onLoadCallback() {
        synchronized (lockObject) {
            mCurrentState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    /**
     * Registered while attached. After each layout pass it hides footerPanel when the handler is
     * NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW or NO_MORE_LOAD_SHOW_TOAST. Otherwise it hides the panel
     * only when every item fits on screen and no more loads are allowed, e.g. items 0 to 4 of 5
     * all visible after load-more was turned off.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
				
				public void onGlobalLayout() {
                    if (getAdapter() == null) {
                        return;
                    }

                    if (mNoMoreHandler
                            == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW
                            || mNoMoreHandler
                            == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                        if (footerParent != null) {
                            footerPanel.setVisibility(View.GONE);
                        }
                    } else {
                        // This cast depends on the LinearLayoutManager installed in init.
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) getLayoutManager();
                        if (mLayoutManager.findFirstVisibleItemPosition() == 0
                                && mLayoutManager.findLastVisibleItemPosition()
                                == (getAdapter().getItemCount() - 1)) {
                            if (!canLoadMore) {
                                if (footerParent != null) {
                                    footerPanel.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
			};

    /**
     * Adding the listener here and removing it in onDetachedFromWindow keeps one registration per
     * attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(
                mOnGlobalLayoutListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // name, which the annotation silences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(
                    mOnGlobalLayoutListener);
        } else {// for SDK < 16
            getViewTreeObserver().removeGlobalOnLayoutListener(
                    mOnGlobalLayoutListener);
        }
        // Cancelling on detach stops a no-more toast from outliving the screen that showed it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
    }

    /**
     * Draws a given view under the last adapter item instead of adding it as an item; since
     * getItemOffsets reserves no space, the drawn layout overlaps whatever lies below the last
     * item.
     */
    public class FooterDecoration extends ItemDecoration {
        private View mLayout;

        public FooterDecoration(Context context, RecyclerView parent, View layout) {
            this.mLayout = layout;
            // Measuring once with UNSPECIFIED specs gives the layout its own desired size; onDraw
            // reuses that height but lays the layout out between the parent's left and right
            // edges.
            int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mLayout.measure(wSpec, hSpec);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
            mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                // The count comes from the outer list's adapter, so this decoration matches
                // positions only when attached to that same list.
                int itemCount = getAdapter().getItemCount();

                // The layout is drawn below the child whose adapter position equals the last
                // item position, and only for the first such child.
                if (position == itemCount - 1) {
                    c.save();
                    // Translating to the child's bottom puts the layout's top edge there; save and
                    // restore keep the translation from affecting later drawing.
                    c.translate(0, view.getBottom());
                    mLayout.draw(c);
                    c.restore();
                    break;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.setEmpty();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // When wrapped, visibility goes to the refresh layout instead, so hiding the list also
        // hides the wrapper and its spinner, while this view's own visibility stays unchanged.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * 是否支持水平滑动
     */
    private boolean isHorizontalScrollEnable = false;

    /**
     * 设置是否支持水平滑动
     * @param isHorizontalScrollEnable isHorizontalScrollEnable
     */
    public void setHorizontalScrollEnable(boolean isHorizontalScrollEnable) {
        // Stored so initRefreshLayout can apply it to a layout found or created later.
        this.isHorizontalScrollEnable = isHorizontalScrollEnable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * The state check and change share a lock with onLoadCallback, so a second idle event or tap
     * before the page returns does not call loadMore again.
     */
    private void startLoadMore() {
        synchronized (lockObject) {
            if (mCurrentState != LoadingState.LOADING_STATE_START) {
                mCurrentState = LoadingState.LOADING_STATE_START;
                // loadMore runs while the lock is held; Java monitors are reentrant, so a listener
                // that completes on the same thread can call a completion method from inside
                // loadMore without blocking.
                onLoadMoreListener.loadMore();
            }
        }
    }

    /**
     * Implemented by the host to fetch the next page; each call must be followed by a completion
     * method such as onLoadComplete or onLoadCompleteNoMore, or later loads stay blocked.
     */
    public interface OnLoadMoreListener {
        void loadMore();
    }
}
