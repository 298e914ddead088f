/*
 * Provides a vertical scrolling page whose single child is a vertical LinearLayout holding a
 * header banner, category views and item views. Refresh calls go to one listener and are blocked
 * while a refresh is under way, until onRefreshComplete clears the flag.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 竖向滚动页：依次放头部 banner、分类区、条目区；刷新由 onRefreshComplete 结束
 */
public class ElasticScrollView extends ScrollView {

    /**
     * ScrollView accepts only one direct child, so all sections go into this layout.
     */
    private final LinearLayout content;
    private OnHeaderRefreshListener refreshListener;
    private boolean refreshing;

    public ElasticScrollView(Context context) {
        this(context, null);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addHeadBannerView(View view) {
        // Inserted at index 0 so the banner sits on top whatever order the sections are added in.
        content.addView(view, 0);
    }

    public void addCategoryDataView(View view) {
        // Category and item views are appended in call order below anything already present.
        content.addView(view);
    }

    public void addItemGroupView(View view) {
        content.addView(view);
    }

    public void setonRefreshListener(OnHeaderRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** 开始刷新 */
    public void refresh() {
        // While refreshing is set, further calls are ignored; if onRefreshComplete is never called
        // no later refresh reaches the listener.
        if (!refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
