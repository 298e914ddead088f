/*
 * Lays out children left to right in rows and wraps to a new row when the next child, with its
 * margins, would overflow the width. onMeasure counts rows to size its height, and onLayout
 * repeats the same wrapping rule to place each child, so the two must stay in step.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagLayout extends ViewGroup {

	private Context context;

	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}

	public TagLayout(Context context) {
		super(context);
		this.context = context;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先测量子view
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// 获取父控件允许的宽度值
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an EXACTLY height, rowCount stays 1, so the spec height is used unchanged.
		int heightSize = 0;
		int heightMode =  MeasureSpec.getMode(heightMeasureSpec);
		int rowCount = 1;
		int childCount = getChildCount();
		switch (heightMode) {
		case MeasureSpec.EXACTLY: {
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
				break;
			}
		case MeasureSpec.AT_MOST://当前父控件没有明确的确定最大宽高值，但是设置了wrap_content
		case MeasureSpec.UNSPECIFIED: {
				int lineW = 0;// 行宽
				int lineH = 0;// 行高
				for (int i = 0; i < childCount; i++) {
					View childView = getChildAt(i);
					MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();

					// 获取view的宽高
					int width = childView.getMeasuredWidth();
					int height = childView.getMeasuredHeight();

					// 实时维护一个wrap_content
					lineW += width + params.leftMargin + params.rightMargin;

					// Only the last child's height with margins survives the loop, and it is used
					// as the height of every row.
					lineH = height + params.topMargin + params.bottomMargin;
					// 判断是否要换行  在ViewGroup中实时维护一个最大宽度   如果当前行view累计起来的宽度大于了最大宽度则换行
					if (lineW > widthSize) {
						rowCount++;
						lineW = width + params.leftMargin + params.rightMargin;

					}
				}

				heightSize = lineH;
				break;
			} 
		}

		setMeasuredDimension(widthSize, heightSize * rowCount);
		measureChildren(widthMeasureSpec, heightMeasureSpec); 
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int widthSize = getMeasuredWidth();
		int childCount = getChildCount();
		// 行高 上下左右padding怎么处理?
		int heightSize = 0;
		// 行累计的最大宽度
		int lineW = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int measuredWidth = childView.getMeasuredWidth();
			int measuredHeight = childView.getMeasuredHeight();
			MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
			// 判断当前宽度+要放置的view的宽度是否大于了空间的宽度
			if (lineW + measuredWidth + params.leftMargin + params.rightMargin > widthSize) {
				// 换行
				lineW = 0;
				// The new row's top moves down by the height of the child that wrapped, not the
				// tallest child of the previous row.
				heightSize += measuredHeight + params.topMargin + params.bottomMargin; 
			}
			// 确定当前view放置的位置
			childView.layout(lineW + params.leftMargin, heightSize + params.topMargin, 
					lineW + measuredWidth + params.leftMargin,	heightSize + measuredHeight + params.topMargin);
			
			// 累加已经放置view的宽度
			lineW += measuredWidth + params.leftMargin + params.rightMargin;
		}
	}
	
	
	
    /**
     * 与在xml中配置有关
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams lets the casts in onMeasure and onLayout read margins from
        // children inflated from XML.
        return new MarginLayoutParams(context, attrs);
    }
    
}
