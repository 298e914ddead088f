/*
 * Called when a list settles scrolled to its end.
 */
package com.AlvaTor.widgets;

import android.view.View;

/**
 * 列表滚到底部时加载更多
 */
public interface OnScrollLoadMoreListener {
    void OnScrollLoadMore(View view);
}
