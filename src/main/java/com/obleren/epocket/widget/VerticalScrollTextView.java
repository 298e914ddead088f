/*
 * Cycles through textList in a TextSwitcher. showNext moves currentIndex on with wrap-around,
 * writes the text into the hidden view and switches to it with the roll-up animations. setTextList
 * installs the factory and animations once, replaces the list and shows its first entry.
 * startAutoScroll posts the next runnable, which shows the next text and posts itself again every
 * stillTime milliseconds until stopAutoScroll or detachment. A tap reports the index of the text
 * on screen.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of texts one at a time, each rolling up after the other.
 */
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * The handler uses the main looper, so the posted runnable changes the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet; the first showNext moves it to 0.
     */
    private int currentIndex = -1;
    private long stillTime = 3000;
    private long animTime = 300;
    private int maxLines = 1;
    private float textSizeSp = 14;
    private int paddingDp;
    private int textColorRes;
    private boolean scrolling;
    private OnItemClickListener onItemClickListener;

    /**
     * The runnable schedules itself again after each switch, so one start gives a steady loop.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers taps made before any list is set and after an empty list
                // is set.
                if (onItemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
                    onItemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int padding = (int) (paddingDp * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // A zero resource id keeps the TextView's default colour.
        if (textColorRes != 0) {
            view.setTextColor(getResources().getColor(textColorRes));
        }
        return view;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
    }

    /** Size in sp, padding in dp, colour as a resource; call before setTextList. */
    public void setTextStyle(float textSize, int padding, int textColorRes) {
        this.textSizeSp = textSize;
        this.paddingDp = padding;
        this.textColorRes = textColorRes;
    }

    public void setTextList(List<String> list) {
        // No children means setFactory has not run yet, and setFactory adds the two views; so this
        // setup happens only on the first call, and later calls keep the same animations and
        // style.
        if (getChildCount() == 0) {
            setFactory(this);
            // The incoming text slides up from one full height below to its place, and the
            // outgoing text slides from its place to one full height above.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            // animTime is read only here, on the first setTextList.
            in.setDuration(animTime);
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            out.setDuration(animTime);
            setInAnimation(in);
            setOutAnimation(out);
        }
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        // Reset to -1 so that the following showNext shows the entry at index 0.
        currentIndex = -1;
        showNext();
    }

    @Override
    public void showNext() {
        // An empty list leaves the current view as it is.
        if (textList.isEmpty()) {
            return;
        }
        // The index wraps around: with 3 texts it goes 0, 1, 2, 0.
        currentIndex = (currentIndex + 1) % textList.size();
        // getNextView returns the hidden one of the two children; filling it before super.showNext
        // makes the new text the one that animates in.
        TextView nextView = (TextView) getNextView();
        nextView.setText(textList.get(currentIndex));
        super.showNext();
    }

    public void startAutoScroll() {
        // The flag stops repeated calls from posting a second loop, which would switch twice as
        // often.
        if (!scrolling) {
            scrolling = true;
            handler.postDelayed(next, stillTime);
        }
    }

    public void stopAutoScroll() {
        // removeCallbacks drops the pending post, so the loop stops before its next switch.
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window, so the handler holds no more posts for
        // it.
        stopAutoScroll();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
