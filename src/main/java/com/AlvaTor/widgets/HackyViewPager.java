/*
 * Forwards touch interception to ViewPager but treats an IllegalArgumentException thrown there as
 * "not intercepted", so the event goes on to the child view instead of crashing.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager：放大图片时多指手势引起的越界异常不致崩溃
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child, for example a zoomable image.
            return false;
        }
    }
}
