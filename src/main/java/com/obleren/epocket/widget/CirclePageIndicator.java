/*
 * Draws one dot per ViewPager page in a centred row; the current page's dot uses the main colour
 * and the others are grey. setViewPager reads the pager's current page and adds a listener that
 * updates currentPage and redraws on each selection. Until setViewPager is called the count is
 * zero and no dots are drawn.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.Dordara.R;

/**
 * A row of dots under a ViewPager; the dot of the current page is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp in pixels; at density 2 it is 6px, which makes each dot 12px wide.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(getResources().getColor(R.color.main_color));
        pagePaint.setColor(0xFFCCCCCC);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the diameter plus the vertical padding plus one pixel; with radius 6 and
        // no padding that gives 13, and resolveSize may still change it under an exact or at-most
        // spec.
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // One page or none draws no dots.
        if (count <= 1) {
            return;
        }
        // Centres sit three radii apart, which leaves one radius of space between neighbouring
        // dots.
        float gap = radius * 3;
        // Example: width 300, radius 6 and 4 pages give a gap of 18 and a row span of 54, so the
        // first centre is at 123 and the last at 177.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + gap * i, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
