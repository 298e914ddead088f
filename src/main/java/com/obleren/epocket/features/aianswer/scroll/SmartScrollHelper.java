/*
 * Static helpers that scroll a RecyclerView, either jumping or animating to the last item or to a
 * given position, and that report whether the list sits at its bottom. The public entry points
 * check for a null view, a null layout manager and an empty list or out-of-range position before
 * delegating to scrollToBottomInstantly or smoothScrollToPosition, which do the scrolling.
 * Wherever a helper fetches the layout manager itself, it casts it to LinearLayoutManager, so a
 * view using another manager type fails with ClassCastException.
 */
package com.obleren.epocket.features.aianswer.scroll;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 智能滚动助手
 * 处理平滑滚动、瞬间滚动等场景
 */
public class SmartScrollHelper {
    
    // 滚动速度：每英寸毫秒数，调整这个值来控制滚动速度
    private static final float DEFAULT_MILLIS_PER_INCH = 5f;
    
    /**
     * 智能滚动到底部
     * 
     * @param recyclerView RecyclerView实例
     * @param smooth 是否需要平滑滚动
     */
    public static void smartScrollToBottom(RecyclerView recyclerView, boolean smooth) {
        if (recyclerView == null) {
            return;
        }
        
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        
        int itemCount = layoutManager.getItemCount();
        // An empty list has no last position, and returning here keeps a target of -1 from being
        // used.
        if (itemCount == 0) {
            return;
        }
        
        int lastPosition = itemCount - 1;
        
        // 根据参数决定使用瞬间滚动还是平滑滚动
        if (!smooth) {
            // 瞬间滚动：不需要动画，直接定位到底部
            scrollToBottomInstantly(recyclerView, layoutManager, lastPosition);
        } else {
            // 平滑滚动：使用自定义慢速平滑滚动
            smoothScrollToPosition(recyclerView, lastPosition);
        }
    }
    
    /**
     * 平滑滚动到指定位置（位置越界时不滚动）
     * 
     * @param recyclerView RecyclerView实例
     * @param position 目标位置
     */
    public static void smartScrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        
        int itemCount = layoutManager.getItemCount();
        // Out-of-range positions are ignored without error; for example, with 5 items a position
        // of 5 or -1 does nothing.
        if (position < 0 || position >= itemCount) {
            return;
        }
        
        // 使用平滑滚动
        smoothScrollToPosition(recyclerView, position);
    }
    
    /**
     * 滚动到底部 - 瞬间滚动（不带动画）
     * 
     * @param recyclerView RecyclerView实例
     * @param layoutManager 布局管理器
     * @param position 目标位置
     */
    public static void scrollToBottomInstantly(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position) {
        // The layout manager is only checked for null, and the scroll itself goes through the
        // view.
        if (recyclerView != null && layoutManager != null) {
            // 直接滚动到目标位置，不使用任何动画
            recyclerView.scrollToPosition(position);
        }
    }
    
    /**
     * 滚动到指定位置 - 平滑滚动（带动画）
     * 使用较慢的滚动速度
     * 
     * @param recyclerView RecyclerView实例
     * @param position 目标位置
     */
    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        
        // 创建自定义的LinearSmoothScroller
        // 通过重写calculateSpeedPerPixel方法自定义滚动速度，值越大，滚动越慢
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Returns milliseconds per pixel, computed as 5 divided by the screen density. At 480
            // dpi each pixel takes about 0.0104 ms, so a 1000-pixel scroll lasts about 10 ms;
            // raising the constant slows the animation.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 返回自定义的滚动速度
                return DEFAULT_MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        
        // The target must be set before startSmoothScroll, because starting the scroller requires
        // a valid target position.
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }
    
    /**
     * 检查是否位于底部
     * 
     * @param recyclerView RecyclerView实例
     * @param layoutManager 布局管理器
     * @return true表示在底部（或列表为空、参数为空），false表示不在底部
     */
    public static boolean isAtBottom(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        if (recyclerView == null || layoutManager == null) {
            return true;
        }
        
        // The canScrollVertically check handles a last item taller than the viewport. Such an item
        // is never completely visible, so findLastCompletelyVisibleItemPosition cannot equal
        // itemCount - 1 even when the list is scrolled fully down.
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return true;
        }
        
        // 查找最后一个完全可见项的位置
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        
        // 如果最后一个完全可见项是列表的最后一项，说明在底部
        // 或者列表不能继续向下滚动，也说明在底部
        return lastVisibleItemPosition == itemCount - 1
                || !recyclerView.canScrollVertically(1);
    }
}
