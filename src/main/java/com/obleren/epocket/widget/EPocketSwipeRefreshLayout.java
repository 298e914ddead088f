/*
 * Pull-to-refresh container that, once horizontal scrolling is enabled, stops claiming a gesture
 * when it has moved sideways past the touch slop, so a horizontally scrolling child keeps it. Each
 * ACTION_DOWN stores the start X and clears the flag, and later moves are measured from that X.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EPocketSwipeRefreshLayout extends SwipeRefreshLayout {

    //horizontal scrolling helper
    private int mTouchSlop;
    private float mPrevTouchX;
    private boolean isHorizontalScrolling;
    private boolean isHorizontalScrollEnable;

    public EPocketSwipeRefreshLayout(Context context) {
        super(context);
        // Slop in pixels, scaled for screen density; a sideways move must exceed it before the
        // gesture counts as horizontal.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EPocketSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //This method will intercept all the event, which includes children's.
        if (!isHorizontalScrollEnable) {
            //vertical scroll only.
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevTouchX = MotionEvent.obtain(event).getX();
                isHorizontalScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float deltaX = Math.abs(eventX - mPrevTouchX);
                // The flag sticks for the rest of the gesture: with a slop of 8 px and a down at
                // x=100, a move to x=109 gives deltaX 9, and every later move, even back to x=100,
                // returns false.
                if (isHorizontalScrolling || deltaX > mTouchSlop) {
                    isHorizontalScrolling = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Defaults to false, so until this is called every event goes straight to the parent's
     * interception.
     */
    public void setHorizontalScrollEnable(boolean horizontalScrollEnable) {
        isHorizontalScrollEnable = horizontalScrollEnable;
    }
}
