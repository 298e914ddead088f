/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame.
 */
package com.galvirio.photo;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("NewApi")
public class SDK16 {
	
	public static void postOnAnimation(final View view, final Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
