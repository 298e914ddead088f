/*
 * Receives taps on the "load more" footer of a list.
 */
package com.AlvaTor.widgets;

import android.view.View;

/**
 * 列表底部"加载更多"被点击
 */
public interface OnFooterLoadMoreListener {
    void OnFooterClick(View view);
}
