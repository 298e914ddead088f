/*
 * Custom view that draws a horizontal row of filled dots across its measured width, centred
 * vertically, in one fixed orange colour. init fixes the dot radius and spacing in pixels, and
 * onDraw repeats the dot until the width is used up.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Dordara.util.ScreenUtils;

/**
 * 绘制点间分隔线
 *
 */
public class PointDividerView extends View {

    private Paint mPaint;
    private int mColor = Color.parseColor("#fc9153");
    private Context mContext;
    private float radius;
    private float dividerWidth;

    public PointDividerView(Context context) {
        super(context);
        init(context, null);
    }


    public PointDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public PointDividerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        mPaint = new Paint();
        // Radius and step are converted from dp once, so the dot pattern keeps the same physical
        // size on screens of any density.
        radius = ScreenUtils.dpToPxInt(mContext,1);
        dividerWidth = ScreenUtils.dpToPxInt(mContext,6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        // Half the measured height is the y of every dot centre.
        int height = getMeasuredHeight()/2;
        int width = getMeasuredWidth();

        // Starting at radius keeps the first dot fully inside the left edge. Each next centre is
        // one dividerWidth further along, so the gap between dots is dividerWidth minus two radii.
        // For example, at 3 px per dp, radius 3 and step 18 on a 100 px view give centres 3, 21,
        // 39, 57, 75, 93.
        for (float w=radius;w<width;w+=dividerWidth){
            canvas.drawCircle(w,height,radius,mPaint);
        }
    }
}
