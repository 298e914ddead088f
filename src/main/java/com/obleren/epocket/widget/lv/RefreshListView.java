/*
 * Extends ListView with pull-to-refresh and paged load-more, both driven by shared fields. The
 * refresh side finds or builds an EPocketSwipeRefreshLayout on demand and holds it weakly. The
 * list remembers the listener, enable and horizontal-scroll settings so that a layout built later
 * can receive them, and it passes its visibility on to the layout. The load side is a two-state
 * machine. An idle stop on the last row, or a tap on the footer, calls requestLoadMore, which
 * marks a load as in flight. One of the onLoad* methods then clears that mark and sets the
 * footer's text, progress and presence. The list takes its own scroll-listener slot, so outside
 * listeners are collected in a list and fanned out.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.os.Build;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView with pull-to-refresh (it wraps itself in a refresh layout on first use) and
 * load-more: when the list stops at its last row, the load-more listener is called once, until
 * the page's result is reported by onLoadComplete, onLoadCompleteNoMore or onLoadFailed.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called from requestLoadMore at most once per page; the implementer must later report through
     * onLoadComplete, onLoadCompleteNoMore or onLoadFailed, or no further request goes out.
     */
    public interface OnLoadMoreListener {
        void loadMore();
    }

    /**
     * Chosen on each onLoadCompleteNoMore call and kept in mNoMoreHandler until onLoadComplete
     * clears it to null.
     */
    public enum NoMoreHandler {
        /** The footer says there is no more. */
        NO_MORE_LOAD_SHOW_FOOTER_VIEW,
        /** The footer goes away. */
        NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW,
        /** The footer goes away; scrolling to the end again shows a toast. */
        NO_MORE_LOAD_SHOW_TOAST
    }

    /**
     * START from requestLoadMore until the next onLoad* result; FINISH otherwise, including before
     * the first load.
     */
    private enum LoadingState {
        LOADING_STATE_START,
        LOADING_STATE_FINISH
    }

    /**
     * Null until initRefreshLayout succeeds; every use checks both the reference and its target.
     */
    private WeakReference<EPocketSwipeRefreshLayout> mParentLayout;
    /**
     * Kept so initRefreshLayout can hand it to a layout built after the listener was set.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Applied to the layout only in setOnPullRefreshListener and setPullRefreshEnable.
     */
    private boolean pullRefreshEnable = true;
    private boolean isHorizontalScrollEnable;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Switch set by setLoadMoreEnable; while false, setCanLoadMore ignores calls, so canLoadMore
     * keeps its last value.
     */
    private boolean isEnableLoadMore = true;
    /**
     * False until setOnLoadMoreListener or a load result turns it on; requestLoadMore and the
     * footer tap do nothing while it is false.
     */
    private boolean canLoadMore;
    private LoadingState mCurrentState = LoadingState.LOADING_STATE_FINISH;
    /**
     * Guards the check-and-set of mCurrentState in requestLoadMore against the reset in
     * onLoadCallback.
     */
    private final Object lockObject = new Object();
    /**
     * Read by the end-of-list toast and by the global layout listener; null while more pages may
     * come.
     */
    private NoMoreHandler mNoMoreHandler;

    /**
     * Root view added as the list's footer; footerPanel is the hint and progress view inside it.
     */
    private View footerParent;
    private ListViewProgressBar footerPanel;
    /**
     * The last no-more toast, cancelled before a new one is made so repeated stops don't queue up
     * toasts.
     */
    private Toast mToast;
    /**
     * Holds the outside listeners, because the list's own single listener slot is taken by this
     * view in init.
     */
    private final List<OnScrollListener> scrollListenerList = new ArrayList<>();

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the footer without a parent, starts it hidden with the waiting text, and adds it at
     * construction. The list's scroll listener is then set through super, bypassing the override
     * that only collects listeners.
     */
    private void init(Context context) {
        footerParent = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerPanel = (ListViewProgressBar) footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setVisibility(GONE);
        setFooterDividersEnabled(false);
        addFooterView(footerParent);
        super.setOnScrollListener(this);
    }

    /**
     * Stores the listener first, then finds or builds the layout if none is held. With no parent
     * yet, nothing is wired and the listener waits until a later call builds the layout.
     */
    public void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        onRefreshListener = listener;
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setOnRefreshListener(listener);
            mParentLayout.get().setEnabled(pullRefreshEnable);
        }
    }

    /**
     * Before a layout exists, the flag is only stored; setOnPullRefreshListener applies it.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(enable);
        }
    }

    /**
     * Only turning refreshing on may build the layout; turning it off without one does nothing.
     */
    public void setPullRefreshing(boolean refreshing) {
        if ((mParentLayout == null || mParentLayout.get() == null) && refreshing) {
            initRefreshLayout();
        }
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        return mParentLayout != null && mParentLayout.get() != null && mParentLayout.get().isRefreshing();
    }

    /**
     * Uses the parent when it is a refresh layout; otherwise puts a new refresh layout in this
     * list's place in its parent. Without a parent there is nothing to wrap yet.
     */
    private void initRefreshLayout() {
        // An existing refresh-layout parent is reused in place, with no splicing.
        if (getParent() instanceof EPocketSwipeRefreshLayout) {
            mParentLayout = new WeakReference<>((EPocketSwipeRefreshLayout) getParent());
        } else if (getParent() instanceof ViewGroup) {
            EPocketSwipeRefreshLayout layout = new EPocketSwipeRefreshLayout(getContext());
            layout.setColorSchemeResources(R.color.main_color);
            if (getLayoutParams() != null) {
                layout.setLayoutParams(getLayoutParams());
            }
            ViewGroup parent = (ViewGroup) getParent();
            // Swaps at the same index: the list is removed, placed inside the new layout filling
            // it, and the layout goes where the list was. Sibling order is kept, and the list's
            // old layout params were moved to the wrapper just above.
            int index = parent.indexOfChild(this);
            parent.removeViewAt(index);
            layout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(layout, index);
            mParentLayout = new WeakReference<>(layout);
        } else {
            // Parent is null or not a ViewGroup: mParentLayout stays as it was, and callers check
            // it again.
            return;
        }
        // Copies the remembered settings onto the layout, whichever branch produced it.
        mParentLayout.get().setHorizontalScrollEnable(isHorizontalScrollEnable);
        if (onRefreshListener != null) {
            mParentLayout.get().setOnRefreshListener(onRefreshListener);
        }
    }

    public void setHorizontalScrollEnable(boolean enable) {
        isHorizontalScrollEnable = enable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(enable);
        }
    }

    /**
     * Setting a listener also allows loading, unless load-more is switched off.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        setCanLoadMore(true);
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Dropped while load-more is switched off. When allowed, the footer becomes a tap-to-load
     * button that calls requestLoadMore and reports the click to the analytics helper. Otherwise
     * its click listener is removed and it is disabled.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        if (!isEnableLoadMore) {
            return;
        }
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            footerPanel.setEnabled(true);
            footerPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLoadMore();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            footerPanel.setOnClickListener(null);
            footerPanel.setEnabled(false);
        }
    }

    /** Whether load-more is on at all; off, the footer goes away. */
    public void setLoadMoreEnable(boolean enable) {
        isEnableLoadMore = enable;
        if (!enable) {
            // Footers are counted before removing or adding, so footerParent is never added twice.
            if (getFooterViewsCount() > 0) {
                removeFooterView(footerParent);
            }
            footerPanel.setVisibility(GONE);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(footerParent);
        }
    }

    /** Asks for the next page, unless one is already on its way. */
    private void requestLoadMore() {
        // With no listener or loading disallowed, the footer is left untouched.
        if (onLoadMoreListener == null || !canLoadMore) {
            return;
        }
        // The footer is switched to its loading look before the in-flight check, so a repeated
        // stop during a load just shows it again.
        footerPanel.setVisibility(VISIBLE);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(VISIBLE);
        // The check and the set happen together under the lock, so only one loadMore goes out
        // until onLoadCallback resets the state.
        synchronized (lockObject) {
            if (mCurrentState == LoadingState.LOADING_STATE_START) {
                return;
            }
            mCurrentState = LoadingState.LOADING_STATE_START;
        }
        // Called outside the lock, so the lock is not held during the listener's work.
        onLoadMoreListener.loadMore();
    }

    /**
     * Ends the in-flight load; each public result method calls it first.
     */
    private void onLoadCallback() {
        synchronized (lockObject) {
            mCurrentState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    /** The page came; there may be more. */
    public void onLoadComplete() {
        onLoadCallback();
        // Clears any no-more mode so the toast and the layout listener stop acting on it.
        mNoMoreHandler = null;
        // Puts the footer back if an earlier no-more result removed it.
        ensureFooter();
        setCanLoadMore(true);
        footerPanel.setVisibility(VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(GONE);
    }

    /** The last page came. */
    public void onLoadCompleteNoMore(NoMoreHandler handler) {
        onLoadCallback();
        mNoMoreHandler = handler;
        // Only SHOW_FOOTER_VIEW keeps the footer. The other two modes, and a null handler, remove
        // it.
        if (handler == NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW) {
            ensureFooter();
            footerPanel.setHintText(R.string.no_more);
            footerPanel.setProgressVisible(GONE);
            footerPanel.setVisibility(VISIBLE);
        } else if (getFooterViewsCount() > 0) {
            removeFooterView(footerParent);
        }
        // Runs last, disabling the footer tap; ignored while load-more is switched off.
        setCanLoadMore(false);
    }

    /** The page failed; the footer shows why and a tap on it tries again. */
    public void onLoadFailed(String errorText) {
        onLoadCallback();
        ensureFooter();
        // Loading stays allowed, so both the footer tap and the next stop at the end retry.
        setCanLoadMore(true);
        footerPanel.setVisibility(VISIBLE);
        footerPanel.setHintText(errorText);
        footerPanel.setProgressVisible(GONE);
    }

    public void onLoadFailed(int errorTextId) {
        onLoadFailed(getContext().getString(errorTextId));
    }

    /**
     * Adds the footer only when load-more is on and footerParent has no parent; the parent check
     * also keeps it from being added while it is still in the list.
     */
    private void ensureFooter() {
        if (isEnableLoadMore && footerParent.getParent() == null && getFooterViewsCount() == 0) {
            addFooterView(footerParent);
        }
    }

    /** Adds a listener beside the list's own; each is called after it. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Null is ignored. Duplicates are not checked, so the same listener added twice is called
        // twice. There is no removal.
        if (listener != null) {
            scrollListenerList.add(listener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount counts the footer, so with the footer attached the footer row itself must be
        // visible. For example, 20 items plus a footer give a count of 21, and a last visible
        // position of 20 triggers the load.
        if (scrollState == SCROLL_STATE_IDLE && isEnableLoadMore
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (canLoadMore) {
                requestLoadMore();
            } else if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST && getFirstVisiblePosition() > 0) {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getContext(), R.string.no_more, Toast.LENGTH_SHORT);
                mToast.show();
            }
        }
        // Image loading pauses during a fling and resumes on any other state.
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoaderUtils.pause();
        } else {
            ImageLoaderUtils.resume();
        }
        // Every outside listener sees each state change, after the list's own handling.
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScrollStateChanged(view, scrollState);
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
        // Added on each attach; paired with the removal on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from API 16; below that, the listener stays
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Resumes image loading in case the list was detached mid-fling while loading was paused.
        ImageLoaderUtils.resume();
    }

    /** A first page that fits on the screen with nothing more to load shows no footer. */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Acts only when there is an adapter, nothing more to load, and the footer still
            // attached.
            if (getAdapter() == null || canLoadMore || getFooterViewsCount() == 0) {
                return;
            }
            // getAdapter here wraps the footer, so the count includes it: 5 items plus the footer
            // give 6, and the last visible position must reach 5. Everything fits on screen, so
            // the footer hides unless the no-more footer is meant to show.
            if (getFirstVisiblePosition() == 0 && getLastVisiblePosition() >= getAdapter().getCount() - 1
                    && mNoMoreHandler != NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW) {
                footerPanel.setVisibility(GONE);
            }
        }
    };

    @Override
    public void setVisibility(int visibility) {
        // The wrapping layout follows the list's visibility, so its spinner hides along with it.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
}
