/*
 * Places an even gap between the cells of a RecyclerView grid. Each cell gets left and right
 * insets based on its column, and a top inset from the second row on.
 */
package com.obleren.epocket.features.aianswer.view.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距：列与列、行与行之间留 spacing 像素，外侧不留
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 3 and spacing 30, the insets are: column 0, left 0 and right 20; column
        // 1, left 10 and right 10; column 2, left 20 and right 0. Each inner gap adds up to 30,
        // and both outer edges stay 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Positions below spanCount form the first row, which gets no top gap.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
