/*
 * Builds itself in code, with no layout file: a centred horizontal row holding a 20dp ProgressBar
 * and a wrap-content TextView, with 12dp of padding above and below. Callers set the hint from a
 * resource or a string and show or hide the spinner separately, so the hint can appear without the
 * spinner.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of the refreshing lists: a small spinner beside a hint ("loading", "pull up for
 * more", "no more", or an error).
 */
public class ListViewProgressBar extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView hintView;

    public ListViewProgressBar(Context context) {
        this(context, null);
    }

    public ListViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // applyDimension turns 12dp into pixels; at density 2 that is 24px above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        // Half the padding separates the spinner from the hint, which is 12px at density 2.
        params.rightMargin = padding / 2;
        addView(progressBar, params);
        hintView = new TextView(context);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(int resId) {
        hintView.setText(resId);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public CharSequence getHintText() {
        return hintView.getText();
    }

    public void setProgressVisible(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the spinner's width, so the hint
        // is centred alone.
        progressBar.setVisibility(visibility);
    }
}
