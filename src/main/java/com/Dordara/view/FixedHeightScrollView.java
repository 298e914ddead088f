/*
 * Caps a ScrollView's height at a value set in pixels through `setMaxHeight`. `onMeasure` clamps
 * the offered height to that cap and always measures with AT_MOST, so the view may be shorter. It
 * also copies the clamped height into its layout params.
 */
package com.Dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FixedHeightScrollView
		extends ScrollView
{

	/**
	 * Sentinel that means no cap is applied.
	 */
	public static int WITHOUT_MAX_HEIGHT_VALUE = -1;

	public FixedHeightScrollView(Context context)
	{
		super(context);
	}

	public FixedHeightScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FixedHeightScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Starts as the incoming spec, so `finally` still has a spec to measure with if the block
		// throws.
		int newHeightMeasureSpec = heightMeasureSpec;
		try
		{
			int usedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && usedHeight > maxHeight)
			{
				usedHeight = maxHeight;
			}
			// For example, an offer of 900px with maxHeight 600 becomes AT_MOST 600. With no cap
			// it becomes AT_MOST 900.
			newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					usedHeight,
					View.MeasureSpec.AT_MOST);
			android.view.ViewGroup.LayoutParams lpp = getLayoutParams();
			lpp.height = usedHeight;
		}catch (Exception e){}
		finally
		{
			super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
		}
	}

	/**
	 * Does not request a layout, so the cap takes effect on the next measure.
	 */
	public void setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
	}

}
