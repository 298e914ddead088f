/*
 * Extends RecyclerView with pull-to-refresh and load-more for a MultiTypeAdapter whose items are a
 * LinkedList. setOnActionListener finds or creates an EPocketSwipeRefreshLayout around the view
 * and routes its refresh to the listener. When scrolling stops on the last item after a move
 * toward the end, onBottom appends a Footer, sets isLoadingMore and calls onLoadMore. The caller
 * then ends the load with finishLoadingMore, which removes the Footer, or with showLoadingNoMore,
 * which swaps it for a NoMoreFooter that blocks further loads. showGoTopView adds a back-to-top
 * button to a given container.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.features.homepage.feed.flow.binder.Footer;
import com.obleren.epocket.features.homepage.feed.flow.binder.FooterAnimationViewBinder;
import com.obleren.epocket.features.user.userInfo.binder.NoMoreFooter;
import com.obleren.epocket.features.user.userInfo.binder.NoMoreFooterViewBinder;
import com.obleren.epocket.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 *
 * 上拉加载更多的RecyclerView
 *
 */
public class EPocketRecyclerView extends RecyclerView {

    public EPocketRecyclerView(Context context) {
        super(context);
    }

    public EPocketRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPocketRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @function 动作回调接口。刷新和加载。
     */
    public interface OnActionListener {
        /**
         * onRefresh
         * 刷新的时候会被触发
         */
        void onRefresh();

        /**
         * onLoadMore
         * 加载更多的时候会被触发
         */
        void onLoadMore();
    }

    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;

    /**
     * 是否可以刷新
     */
    private boolean canRefresh = true;

    /**
     * 是否向上滑动
     */
    private boolean isSlidingUpward = false;

    /**
     * 刷新和加载更多的回调接口
     */
    private OnActionListener mActionListener;

    /**
     * 设置两个回调接口
     * 监听是否处于正在刷新过程中了
     * 监听是否处于正在加载的过程中
     *
     * @param actionListener 回调接口，我们的想要的
     */
    public void setOnActionListener(OnActionListener actionListener) {
        // The view must already have a parent: initRefreshLayout sets nothing without one. With
        // refresh disabled, only the listener is stored.
        mActionListener = actionListener;

        if (!canRefresh) {
            return;
        }

        // 1.监听是否处于刷新过程中了
        if (mRefreshLayout == null || mRefreshLayout.get() == null) {
            initRefreshLayout();
        }

        // The refresh listener reads mActionListener at refresh time, so it always reaches the
        // listener set last.
        mRefreshLayout.get().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mActionListener == null) {
                    return;
                }
                mActionListener.onRefresh();
            }
        });
    }

    /**
     * 2. 当刷新和加载更多完成后进行处理
     * Stop refresh and loading states.
     * call this function after getting data
     */
    public void finishRefreshing() {
        // Requires mRefreshLayout to have been set up through setOnActionListener.
        mRefreshLayout.get().setRefreshing(false);
    }

    public void finishLoadingMore() {
        // Acts only while a load started by onBottom is pending; clearing isLoadingMore lets the
        // next scroll to the bottom load again.
        if (!canLoadMore || !isLoadingMore) {
            return;
        }
        isLoadingMore = false;

        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        List items = adapter.getItems();
        if (ListUtils.isEmpty(items)) {
            return;
        }
        removeLastFooter(adapter, items);
    }

    /**
     * Removes the last Footer that onBottom appended, even if items were added after it. The
     * adapter's item list must be mutable.
     */
    private void removeLastFooter(MultiTypeAdapter adapter, List items) {
        // Scans from the end. Example: [A, B, Footer, C] gives position 2, so the Footer is
        // removed and position 2 is notified. With no Footer, nothing changes.
        int lastPosition = items.size() - 1;
        while (lastPosition >= 0 && !(items.get(lastPosition) instanceof Footer)) {
            lastPosition--;
        }
        if (lastPosition >= 0) {
            items.remove(lastPosition);
            adapter.notifyItemRemoved(lastPosition);
        }
    }

    //没有更多数据的时候显示footerview
    public void showLoadingNoMore() {
        if (!canLoadMore || !isLoadingMore) {
            return;
        }
        isLoadingMore = false;
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        // Unlike finishLoadingMore, this cast requires the adapter's items to be a LinkedList.
        LinkedList items = (LinkedList) adapter.getItems();
        if (ListUtils.isEmpty(items)) {
            return;
        }
        // Replaces the loading Footer with NoMoreFooter, even if items were added after the
        // Footer. While NoMoreFooter stays last, onBottom adds nothing.
        removeLastFooter(adapter, items);
        items.add(new NoMoreFooter());
        adapter.notifyItemInserted(items.size() - 1);
    }

    /**
     * Held weakly; stays null until initRefreshLayout finds or creates a refresh layout.
     */
    private WeakReference<EPocketSwipeRefreshLayout> mRefreshLayout;

    /**
     * Created by showGoTopView; setTopImageId and setTopImageVisibile need it to exist first.
     */
    private ImageView mTopImageView;

    /**
     * Last completely visible position, updated on every scroll state change.
     */
    private int lastVisibleItemPosition;

    public void setTopImageId(int resId) {
        mTopImageView.setImageResource(resId);
    }

    public void setTopImageVisibile(boolean visibility) {
        if (visibility) {
            mTopImageView.setVisibility(VISIBLE);
        } else {
            mTopImageView.setVisibility(GONE);
        }
    }

    /**
     * Only RelativeLayout and FrameLayout containers receive the button, placed bottom-right with
     * a 16 dp margin and hidden at first. For any other container the button is created but not
     * added.
     */
    public void showGoTopView(View view) {
        int marginDP = ScreenUtils.dpToPxInt(getContext(), 16);
        mTopImageView = new ImageView(getContext());
        mTopImageView.setImageResource(R.drawable.top);
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(marginDP, marginDP, marginDP, marginDP);
            mTopImageView.setLayoutParams(params);
            mTopImageView.setVisibility(GONE);
            ((RelativeLayout) view).addView(mTopImageView);
        } else if (view instanceof FrameLayout) {
            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.setMargins(marginDP, marginDP, marginDP, marginDP);
            mTopImageView.setLayoutParams(params);
            mTopImageView.setVisibility(GONE);
            ((FrameLayout) view).addView(mTopImageView);
        }
        // Jumps to the first item without animation and hides the button.
        mTopImageView.setOnClickListener(view1 -> {
            scrollToPosition(0);
            mTopImageView.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
    }

    /**
     * 3. 显示刷新的视图
     */
    public void showRefreshing() {
        // Does nothing until a refresh layout is known.
        if (mRefreshLayout == null || mRefreshLayout.get() == null) {
            return;
        }

        mRefreshLayout.get().setRefreshing(true);
    }

    /**
     * 4. 初始化刷新界面
     */
    private void initRefreshLayout() {
        if (getParent() == null) {
            return;
        }

        // An existing EPocketSwipeRefreshLayout parent is reused, so repeated calls do not nest
        // refresh layouts.
        if (getParent() instanceof EPocketSwipeRefreshLayout) {
            this.mRefreshLayout = new WeakReference<>((EPocketSwipeRefreshLayout) getParent());
            return;
        }

        if (getParent() instanceof ViewGroup) {
            // Otherwise the view is wrapped: the new refresh layout takes this view's layout
            // params and its index in the parent, and this view moves inside it.
            EPocketSwipeRefreshLayout refreshLayout = new EPocketSwipeRefreshLayout(getContext());
            refreshLayout.setColorSchemeResources(R.color.main_orange_color);
            refreshLayout.setProgressViewOffset(false, 0, 100);
            refreshLayout.setDistanceToTriggerSync(192);

            if (getLayoutParams() != null) {
                refreshLayout.setLayoutParams(getLayoutParams());
            }

            ViewGroup parent = (ViewGroup) getParent();
            // The loop goes on after the swap, but the slot at i then holds the refresh layout, so
            // this view is moved only once.
            for ( int i = 0; i < parent.getChildCount(); i++ ){
                if (parent.getChildAt(i) == this){
                    parent.removeViewAt(i);
                    refreshLayout.addView(this);
                    parent.addView(refreshLayout,i);
                }
            }
            this.mRefreshLayout = new WeakReference<>(refreshLayout);
        } else {
            throw new RuntimeException("You must attach this RecyclerView to a ViewGroup!!");
        }

    }

    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore;

    /**
     * 5. 记录是否向上滑动
     *
     * @param dx dx
     * @param dy dy
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Positive dy means the content moved toward the end of the list; zero or negative clears
        // the flag.
        isSlidingUpward = dy > 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();

        // The cast needs a LinearLayoutManager or a subclass of it; any other manager throws
        // ClassCastException here.
        lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
        int childCount = manager.getChildCount();
        int itemCount = manager.getItemCount();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

        // The button changes only when scrolling stops: hidden at the first item, and shown
        // elsewhere if the adapter has items.
        if (mTopImageView != null && state == RecyclerView.SCROLL_STATE_IDLE) {
            if (firstVisibleItemPosition == 0) {
                mTopImageView.setVisibility(GONE);
            } else if(getAdapter() != null && getAdapter().getItemCount() != 0){
                mTopImageView.setVisibility(VISIBLE);
            }
        }
        // Loading more starts when scrolling has stopped, the last item is fully visible and the
        // last scroll moved toward the end. Example: with 20 items, last completely visible
        // position 19 and a positive dy, onBottom runs.
        if (childCount > 0
                && state == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition == itemCount - 1
                && isSlidingUpward) {
            // LastItem To LoadMore
            onBottom();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {

        // Registers binders for the footers that onBottom and showLoadingNoMore append. Other
        // adapter types only log an error and are still set, though the load-more methods cast to
        // MultiTypeAdapter.
        if (adapter instanceof MultiTypeAdapter) {
            MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
            multiTypeAdapter.register(Footer.class, new FooterAnimationViewBinder());
            multiTypeAdapter.register(NoMoreFooter.class, new NoMoreFooterViewBinder());
        } else {
            Log.e(EPocketRecyclerView.class.getSimpleName(), "The EPocketRecyclerView only support MultiTypeAdapter");
        }
        super.setAdapter(adapter);
    }


    /**
     * 手动调用,去加载更多
     * 在RV的末尾添加了Footer样式，最后再回调loadmore方法
     */
    public void onBottom() {
        // Skipped while loading is disabled or already pending, when the list is empty, or when
        // NoMoreFooter is last.
        if (!canLoadMore || isLoadingMore) {
            return;
        }
        final Footer footer = new Footer();

        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        LinkedList items = (LinkedList) adapter.getItems();
        if (ListUtils.isEmpty(items)) {
            return;
        }
        if (items.getLast() instanceof NoMoreFooter) {
            return;
        }
        // The Footer is added and isLoadingMore set before onLoadMore runs, so a callback that
        // finishes synchronously can still remove it. mActionListener must be set by this point.
        items.add(footer);
        adapter.notifyItemInserted(items.size() - 1);
        isLoadingMore = true;

        mActionListener.onLoadMore();
    }

    /**
     * 启用LoadingMore
     */
    public void enableLoadingMore() {
        canLoadMore = true;
    }

    /**
     * 禁用LoadingMore
     */
    public void disableLoadingMore() {
        // Disabling also makes finishLoadingMore and showLoadingNoMore return early, leaving
        // isLoadingMore and any Footer as they are.
        canLoadMore = false;
    }

    /**
     * 启用刷新
     */
    public void enableRefresh() {
        // Only setOnActionListener reads canRefresh, so enabling or disabling refresh takes effect
        // on the next call to it.
        canRefresh = true;
    }

    /**
     * 禁用刷新
     */
    public void disableRefresh() {
        canRefresh = false;
    }
}
