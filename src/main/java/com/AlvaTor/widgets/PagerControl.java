/*
 * Draws a row of page-indicator dots centered in the view, the current page in white and the rest
 * in gray. Each setter stores its value and calls invalidate so the next draw uses it.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点指示器
 */
public class PagerControl extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numPages;
    private int currentPage;
    /**
     * Dot radius and center-to-center spacing are raw pixels, not scaled by density.
     */
    private int circleRadius = 6;
    private int pageWidth = 24;

    public PagerControl(Context context) {
        super(context);
    }

    public PagerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The row of numPages slots is centered, then offset half a slot to the first dot's
        // center: width 200, 5 pages, spacing 24 gives (200 - 120) / 2 + 12 = 52, so dots at 52,
        // 76, 100, 124, 148.
        float start = (getWidth() - numPages * pageWidth) / 2f + pageWidth / 2f;
        for (int i = 0; i < numPages; i++) {
            // A currentPage outside 0 to numPages - 1 matches no dot, so all dots draw gray.
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * pageWidth, getHeight() / 2f, circleRadius, paint);
        }
    }
}
