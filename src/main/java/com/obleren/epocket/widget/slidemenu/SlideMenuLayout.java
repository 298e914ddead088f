/*
 * Lays out its children as a FrameLayout and keeps the second child, the menu, parked off the
 * right edge and invisible while closed. openRightSlide and closeRightSlide animate the menu's X
 * translation between 0 and its width. The single rightSlideOpen flag is checked by layout, by the
 * end of the close animation and by touch interception. Open and close return early when there is
 * no menu or the state is already reached.
 */
package com.obleren.epocket.widget.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The first child is the content; the second is a menu that slides in from the right over it.
 * A tap on the content beside an open menu closes it.
 */
public class SlideMenuLayout extends FrameLayout {

    /**
     * Animation length in milliseconds, for both directions.
     */
    private static final int DURATION = 250;
    private boolean rightSlideOpen;

    public SlideMenuLayout(Context context) {
        super(context);
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getRightSlide() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getRightSlide();
        // Every layout pass re-parks a closed menu, so a size change moves it by its new width.
        if (menu != null && !rightSlideOpen) {
            menu.setTranslationX(menu.getWidth());
            menu.setVisibility(INVISIBLE);
        }
    }

    public boolean isRightSlideOpen() {
        return rightSlideOpen;
    }

    public void openRightSlide() {
        View menu = getRightSlide();
        if (menu == null || rightSlideOpen) {
            return;
        }
        rightSlideOpen = true;
        menu.setVisibility(VISIBLE);
        menu.animate().translationX(0).setDuration(DURATION).start();
    }

    public void closeRightSlide() {
        final View menu = getRightSlide();
        if (menu == null || !rightSlideOpen) {
            return;
        }
        rightSlideOpen = false;
        menu.animate().translationX(menu.getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Skips hiding if the menu was reopened before the close animation ended.
                if (!rightSlideOpen) {
                    menu.setVisibility(INVISIBLE);
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View menu = getRightSlide();
        // The menu's visible left edge is its left plus its translation. With left at 300 and
        // translation at 0, a down event at any x below 300 closes the menu.
        if (rightSlideOpen && menu != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() < menu.getLeft() + menu.getTranslationX()) {
            closeRightSlide();
            // Returning true takes the gesture, so the content underneath doesn't receive the tap.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
