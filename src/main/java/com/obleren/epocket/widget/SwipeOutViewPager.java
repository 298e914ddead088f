/*
 * Detects horizontal drags past the first or last page and reports them to a listener. Every
 * intercepted event still goes to the normal paging logic.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.Dordara.util.ScreenUtils;

public class SwipeOutViewPager extends ViewPager {

	public SwipeOutViewPager(Context context) {
		super(context);
	}
	public SwipeOutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public interface OnSwipeOutListener {
		void onSwipeOutAtStart();
		void onSwipeOutAtEnd();
	}
	
	/**
	 * Receives the swipe-out callbacks and is called without a null check.
	 */
	OnSwipeOutListener mListener;
	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		mListener = listener;
	}
	
	/**
	 * X of the last ACTION_DOWN; each move event is compared against it.
	 */
	float mStartDragX;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		float x = ev.getX();
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mStartDragX = x;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Any rightward movement on page 0 fires, but a leftward drag on the last page needs
			// more than 10dp. Both fire again on every later move that still qualifies.
			if( mStartDragX < x &&  getCurrentItem() == 0  ) {
				mListener.onSwipeOutAtStart();
			}else if(  mStartDragX - x > ScreenUtils.dpToPx(getContext(), 10.0F) && getCurrentItem() == getAdapter().getCount() - 1  ){
				mListener.onSwipeOutAtEnd();
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

}
