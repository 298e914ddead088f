/*
 * Extends ListView with an empty non-selectable header view and a "load more" footer, plus a
 * guarded refresh trigger. The footer can be hidden and shown again, and its taps go to an
 * OnFooterLoadMoreListener. refresh calls the header listener only when no refresh is under way;
 * onRefreshComplete must be called to allow the next one.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表：顶部是下拉刷新的头(收起)，底部有"加载更多"，可下拉刷新(由 onRefreshComplete 结束)
 */
public class UpFreshListView extends ListView {

    private final TextView footer;
    private OnHeaderRefreshListener headerRefreshListener;
    private boolean refreshing;

    public UpFreshListView(Context context) {
        this(context, null);
    }

    public UpFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An empty, non-selectable header; it still shifts every adapter item by one list
        // position.
        addHeaderView(new View(context), null, false);
        footer = new TextView(context);
        footer.setText("加载更多");
        footer.setGravity(Gravity.CENTER);
        // 12 density-independent pixels converted to screen pixels for the footer padding.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        addFooterView(footer);
    }

    public void setFooterOnClickListener(final OnFooterLoadMoreListener listener) {
        footer.setOnClickListener(v -> listener.OnFooterClick(v));
    }

    /** 显示底部"加载更多" */
    public void addFooterView() {
        // Removing first ensures the footer appears once even if this is called repeatedly.
        removeFooterView(footer);
        addFooterView(footer);
    }

    public void removeFooterView() {
        removeFooterView(footer);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    /** 开始刷新 */
    public void refresh() {
        // Without onRefreshComplete after a refresh, later calls are ignored.
        if (!refreshing && headerRefreshListener != null) {
            refreshing = true;
            headerRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
