/*
 * List footer that switches between a tappable text and a loading layout. Tapping the text shows
 * the loading layout and calls the listener's `onLoadMoreStart`. Nothing in this class switches
 * back, so the owner must call `setLoadingState(false)` once loading ends to show the text again.
 */
package com.Dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FootLoadView extends RelativeLayout {
	TextView nomalText;
	LinearLayout loadingLayout;
	TextView loadingText;
	boolean state;

	public FootLoadView(Context context) {
		super(context);
		initViews();
	}

	public FootLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	public FootLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();

	}

	public FootLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();

	}

	private void initViews() {
		// Inflated with no parent and then added as the only child, so the layout's root
		// attributes are not applied by this view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.footloadview_layout, null);
		addView(view);
		nomalText = (TextView) view.findViewById(R.id.footloadview_layout_normaltext);
		loadingLayout = (LinearLayout) view.findViewById(R.id.footloadview_layout_loadinglayout);
		loadingText = (TextView) view.findViewById(R.id.footloadview_layout_loadingtext);
		nomalText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before the listener runs, and shown even when no listener is set.
				setLoadingState(true);
				if (footViewListener != null) footViewListener.onLoadMoreStart();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Exactly one of the two is visible: true shows the loading layout, false shows the text.
	 */
	public void setLoadingState(boolean isLoading) {
		if (isLoading) {
			loadingLayout.setVisibility(View.VISIBLE);
			nomalText.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			nomalText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * May be null; a tap then only changes the view's state.
	 */
	FootViewListener footViewListener;

	public void setFootViewListener(FootViewListener listener) {
		footViewListener = listener;
	}

	/**
	 * Called on the click's thread right after the footer enters the loading state.
	 */
	public static interface FootViewListener {
		void onLoadMoreStart();
	}

}
