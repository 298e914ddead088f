/*
 * Extends GridView with a flag recording whether more data can be loaded, switched by
 * addFooterView and removeFooterView since a grid has no footer rows.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 网格
 */
public class UpFreshGridView extends GridView {

    /** 网格没有页脚；记录是否还有更多数据可加载 */
    private boolean hasMore;

    public UpFreshGridView(Context context) {
        super(context);
    }

    public UpFreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView() {
        // Matches UpFreshListView's footer methods so callers can treat both alike, but here only
        // the flag changes.
        hasMore = true;
    }

    public void removeFooterView() {
        hasMore = false;
    }
}
