/*
 * Receives pull-to-refresh starts from a list or scroll view.
 */
package com.AlvaTor.widgets;

/**
 * 列表下拉刷新
 */
public interface OnHeaderRefreshListener {
    void onRefresh();
}
