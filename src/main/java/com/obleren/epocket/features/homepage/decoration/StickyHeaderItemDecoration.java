/*
 * Draws a pinned copy of the current date header over the top of the history list and pushes it
 * upward as the next header scrolls into it. On each frame, onDrawOver maps the first visible
 * child to its adapter position. It then scans the adapter's items backwards to the nearest String
 * item, which counts as a header, and builds and lays out a view with that text. If a later header
 * is visible and its top is above the pinned view's bottom, the drawing shifts up by the overlap.
 */
package com.obleren.epocket.features.homepage.decoration;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final MultiTypeAdapter adapter;
    /**
     * Cached across frames and inflated again only when the title changes.
     */
    private View stickyHeaderView;
    private String currentHeaderTitle;

    public StickyHeaderItemDecoration(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so the pinned header covers the rows
        // beneath it.
        super.onDrawOver(c, parent, state);

        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // 向上查找离当前位置最近的 Header
        int headerPosition = findHeaderPositionBefore(topChildPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }

        String headerTitle = getHeaderTitle(headerPosition);
        if (headerTitle == null) {
            return;
        }

        // 获取/创建 Sticky View
        View stickyView = getOrCreateHeaderView(parent, headerTitle);

        fixLayoutSize(stickyView, parent);

        // 逻辑：检查 "下一个 Header" 是否正在挤占当前 Header 的空间
        // 1. 我们的当前 Header 最多只能画到它的高（View的顶部到底部）
        int currentHeaderBottom = stickyView.getBottom();

        // 2. 寻找屏幕内下一个的 Header View
        View nextHeaderChild = findNextHeaderChild(parent, headerPosition);

        // Example: a pinned header 40 px tall with the next header's top at 25 px gives
        // translationY -15, so the pinned view spans -15 to 25 and meets the next header; at a top
        // of 40 or more it stays 0.
        int translationY = 0;
        if (nextHeaderChild != null) {
            // 获取下一个 Header 在屏幕上的 top 位置
            int nextHeaderTop = nextHeaderChild.getTop();

            // 如果 下一个Header 的顶部到达了当前 Header 的底部，
            // 说明它开始要顶掉当前 Header 了，我们需要让当前 Header 向上平移
            if (nextHeaderTop < currentHeaderBottom) {
                // 核心公式：当前应该平移的距离 = 目标位置 - 原始位置
                translationY = nextHeaderTop - currentHeaderBottom;
            }
        }

        // 3. 绘制
        // save 画布 -> 平移 -> draw -> restore 画布
        int save = c.save();
        // The save and restoreToCount pair keeps this translation out of later drawing on the
        // canvas.
        c.translate(0, translationY); // Y轴方向移动
        stickyView.draw(c);
        c.restoreToCount(save);
    }

    private View getOrCreateHeaderView(RecyclerView parent, String title) {
        if (stickyHeaderView == null || !title.equals(currentHeaderTitle)) {
            stickyHeaderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ai_history_group, parent, false);
            currentHeaderTitle = title;
        }
        TextView tvTitle = stickyHeaderView.findViewById(R.id.tv_group_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return stickyHeaderView;
    }

    /**
     * The view is never attached to the list, so it is measured and laid out here before drawing:
     * width follows the list's width minus its horizontal padding, height is unbounded, and the
     * view is placed at 0,0, the list's top edge.
     */
    private void fixLayoutSize(View view, RecyclerView parent) {
        // 测量宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // 布局尺寸
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private int findHeaderPositionBefore(int currentPosition) {
        List<?> items = adapter.getItems();
        for (int i = currentPosition; i >= 0; i--) {
            if (isHeader(i, items)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Children are checked in child order and the first header after the pinned one is returned;
     * children without an adapter position give -1 and never match.
     */
    private View findNextHeaderChild(RecyclerView parent, int fromPosition) {
        int childCount = parent.getChildCount();
        List<?> items = adapter.getItems();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > fromPosition && isHeader(pos, items)) {
                return child;
            }
        }
        return null;
    }

    private boolean isHeader(int position, List<?> items) {
        if (position < 0 || position >= items.size()) return false;
        return items.get(position) instanceof String;
    }

    private String getHeaderTitle(int position) {
        Object item = adapter.getItems().get(position);
        if (item instanceof String) {
            return (String) item;
        }
        return null;
    }
}
