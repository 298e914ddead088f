/*
 * ScrollView that moves a chosen entry of a detail RecyclerView toward its top. It does this by
 * adding up the heights of the entries before that entry.
 */
package com.obleren.epocket.features.drug.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 药品详情页的ScrollView
 *
 */
public class DrugScrollView extends ScrollView {
    public DrugScrollView(Context context) {
        super(context);
    }

    public DrugScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrugScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 跳走至选定项
     *
     * @param index       选定项位置
     * @param recyclerView RecyclerView实例（详情列表）
     */
    public void moveToPosition(int index, RecyclerView recyclerView) {
        // Resets to the top first, so the relative scrollBy below acts as an absolute offset.
        this.scrollTo(0, 0);

        //累加选定项之前各条目View的高度
        int childCount = recyclerView.getChildCount();
        int height = 0;
        // Only child views that are currently laid out are counted. Example: child heights 120, 80
        // and 200 with index 2 give 120 + 80 = 200. Index 0 stays at the top. An index past the
        // child count adds up every child.
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (i == index) {
                break;
            }
            height = height + child.getHeight();
        }

        this.scrollBy(0, height);
    }
}
