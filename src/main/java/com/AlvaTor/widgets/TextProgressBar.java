/*
 * Draws a horizontal progress bar with centered text on top, either a status string or the
 * progress value followed by "%". Text color and size can be changed at run time, the size being
 * scaled by screen density when drawn. An arbitrary caller object can be stored with the bar for
 * its button state.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.AlvaTor.R;

/**
 * 水平进度条，中间写着状态文字或进度百分比；按钮状态放在 buttonStateTag 中
 */
public class TextProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty so onDraw draws nothing until text or progress is set.
     */
    private String text = "";
    private int textColor = Color.BLACK;
    /**
     * Size in density-independent units; multiplied by the display density in onDraw.
     */
    private int textSize = 16;
    private Object buttonStateTag;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform's horizontal progress bar style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
            // Index 0 is the first attribute of the TextProgressBar styleable; 16 is used when it
            // is not set.
            textSize = a.getInt(0, 16);
            // TypedArray must be recycled once read.
            a.recycle();
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Any progress update replaces a status text set through setTextState, e.g. progress 37
        // shows "37%".
        text = progress + "%";
        super.setProgress(progress);
        // postInvalidate rather than invalidate, so progress can be posted from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first so the text sits on top of it.
        super.onDraw(canvas);
        mPaint.setColor(textColor);
        // Example: size 16 at density 2 gives 32-pixel text.
        mPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // Subtracting the bounds' center from the view's center places the text's visual middle at
        // the view's middle in both directions.
        canvas.drawText(text, getWidth() / 2f - rect.centerX(), getHeight() / 2f - rect.centerY(), mPaint);
    }

    public void setTextState(String state) {
        // Null is stored as empty so text.length() in onDraw cannot fail.
        text = state == null ? "" : state;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    public void setInitViewState() {
        // Goes through setProgress, so the text becomes "0%".
        setProgress(0);
    }

    public void setMaxViewState() {
        // Shows the max value followed by "%", which reads as 100% only when max is 100.
        setProgress(getMax());
    }

    public void setTextColor(int color) {
        textColor = color;
        postInvalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        postInvalidate();
    }

    public void setProgressDrawable(int resId) {
        // Resolves a resource id to a drawable and hands it to the platform setter.
        setProgressDrawable(getResources().getDrawable(resId));
    }

    public Object getButtonStateTag() {
        return buttonStateTag;
    }

    public void setButtonStateTag(Object buttonStateTag) {
        // The tag is only stored here; its meaning is up to the caller.
        this.buttonStateTag = buttonStateTag;
    }
}
