/*
 * Opens a URLSpan when the finger lifts on it; otherwise it keeps the arrow-key movement behaviour
 * of its parent. The touch point is mapped to a text offset through the TextView's layout.
 */
package com.obleren.epocket.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Dordara.Browser.IntentUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

public class TextViewLinkHandler extends ArrowKeyMovementMethod {

	private static TextViewLinkHandler sInstance;
	
	/**
	 * Creates one shared instance on the first call.
	 */
	public static TextViewLinkHandler getInstance(){
		if(sInstance == null){
			sInstance = new TextViewLinkHandler();
		}
		return sInstance;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		
		int action = event.getAction(); 
	    if (action == MotionEvent.ACTION_UP){ 
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Removing padding and adding scroll turns view coordinates into the layout
			// coordinates that getLineForVertical and getOffsetForHorizontal expect.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-length range at the tapped offset returns the spans covering it, and only the
			// first one is opened.
			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			if (link.length != 0) {
				onLinkClick(link[0].getURL());
				return true;
			}
	    }
	    return super.onTouchEvent(widget, buffer, event);
	}
	
	public void onLinkClick(String url){
		IntentUtil.goAppBrower(EPocketApplicationDelegate.getInstance(), null, url);
	}
}
