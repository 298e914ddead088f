/*
 * onMeasure both measures and places the children, storing each one's position in lefts, tops and
 * shown. onLayout only applies those arrays and gives every child that is not shown an empty box
 * at the origin. setLables adds one TextView per label, and each reports the child index it had
 * when it was added; then it adds back a single arrow view that is kept across calls, so after
 * setLables the arrow is the last child. The setters for spacing and limits call requestLayout, so
 * the next measure uses the new values.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dordara.R;

import java.util.List;

/**
 * Lays children out in lines, left to right. While limited (setIsLimitLine) it shows at most
 * limitLineCount lines, else at most maxLine lines; children past the last line are not shown.
 * With labels set through setLables and the arrow on, a folded list that runs over ends with an
 * "expand" arrow (reported as position -1), and an unfolded one longer than limitLineCount lines
 * ends with a "fold" arrow (position -2). Label taps report their index.
 */
public class FlowLayout extends ViewGroup {

    private int childSpacing;
    private int lineSpacing;
    private boolean isLimitLine;
    /**
     * This count also decides when the fold arrow appears while the list is unfolded.
     */
    private int limitLineCount = 2;
    private int maxLine = Integer.MAX_VALUE;
    private boolean showExpandArrow = true;
    private TextView arrowView;
    private OnTagItemClickListener tagItemOnClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childSpacing = lineSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setChildSpacing(int spacing) {
        childSpacing = spacing;
        requestLayout();
    }

    public void setIsLimitLine(boolean limit) {
        isLimitLine = limit;
        requestLayout();
    }

    public void setLimitLineCount(int count) {
        limitLineCount = count;
        requestLayout();
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setShowExpandArrow(boolean show) {
        showExpandArrow = show;
        requestLayout();
    }

    public void setTagItemOnClickListener(OnTagItemClickListener listener) {
        tagItemOnClickListener = listener;
    }

    /** Shows the labels as tags; append adds them after the present ones. */
    public void setLables(List<String> labels, boolean append) {
        // Replacing the labels removes the arrow too. Appending removes only the arrow, so it can
        // be added back after the new tags.
        if (!append) {
            removeAllViews();
        } else if (arrowView != null) {
            removeView(arrowView);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String label : labels) {
            TextView tag = (TextView) inflater.inflate(R.layout.item_flow_tag, this, false);
            tag.setText(label);
            // The index is the child count before this tag is added. Because the arrow has already
            // been removed, appended tags carry on the numbering of the earlier ones.
            final int position = getChildCount();
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagItemOnClickListener != null) {
                        tagItemOnClickListener.onClick(position);
                    }
                }
            });
            addView(tag);
        }
        // The arrow view is created once and reused; its text is set during measure from
        // isLimitLine.
        if (arrowView == null) {
            arrowView = (TextView) inflater.inflate(R.layout.item_flow_tag, this, false);
            arrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagItemOnClickListener != null) {
                        // The position is read at tap time, so it follows the current isLimitLine:
                        // -1 while folded and -2 while unfolded.
                        tagItemOnClickListener.onClick(isLimitLine ? -1 : -2);
                    }
                }
            });
        }
        addView(arrowView);
    }

    private boolean hasArrow() {
        // The arrow counts only while it is a child of this layout and showExpandArrow is on.
        return arrowView != null && arrowView.getParent() == this && showExpandArrow;
    }

    /** Children placed in the last measure; the rest are hidden. */
    private int[] lefts = new int[0], tops = new int[0];
    private boolean[] shown = new boolean[0];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Under an unspecified width nothing wraps, so all children go on one line.
        int innerWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        lefts = new int[count];
        tops = new int[count];
        shown = new boolean[count];
        // The arrow's text is set on every measure, so it always matches isLimitLine.
        if (arrowView != null) {
            arrowView.setText(isLimitLine ? R.string.flow_layout_expand : R.string.flow_layout_fold);
        }
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // A limit of zero or less is treated as one line.
        int allowed = Math.max(1, isLimitLine ? limitLineCount : maxLine);
        int arrowIndex = hasArrow() ? indexOfChild(arrowView) : -1;

        // Lines of all children but the arrow, without a limit.
        int[] lineOf = new int[count];
        int line = 0, x = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == arrowView || child.getVisibility() == GONE) {
                lineOf[i] = -1;
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > innerWidth) {
                line++;
                x = 0;
            }
            lineOf[i] = line;
            x += w + childSpacing;
        }
        // With no visible children, line stays 0 and lines is 1.
        int lines = line + 1;
        boolean overflow = lines > allowed;
        // While folded, the arrow shows only when the lines run past the limit. While unfolded, it
        // shows only when they run past limitLineCount, whatever maxLine is.
        boolean arrowShown = arrowIndex >= 0
                && (isLimitLine ? overflow : lines > limitLineCount);

        // Places the children on the allowed lines, keeping room for the arrow on the last one.
        line = 0;
        x = 0;
        int y = getPaddingTop(), lineHeight = 0, lastIndex = -1;
        for (int i = 0; i < count; i++) {
            if (lineOf[i] < 0) {
                continue;
            }
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > innerWidth) {
                // A child that would open a line beyond the allowed ones ends placement, and it
                // and every later child stay hidden.
                if (line + 1 >= allowed) {
                    break;
                }
                line++;
                y += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
            }
            // Example: innerWidth 100, spacing 8, arrow width 30; at x 48, a child of width 20
            // needs 48 + 20 + 8 + 30 = 106, so it is hidden and the arrow takes its place.
            if (arrowShown && overflow && line == allowed - 1
                    && x + w + childSpacing + arrowView.getMeasuredWidth() > innerWidth) {
                break;
            }
            lefts[i] = getPaddingLeft() + x;
            tops[i] = y;
            shown[i] = true;
            lastIndex = i;
            x += w + childSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        if (arrowShown) {
            // If the arrow does not fit after the last placed child, it starts a new line below.
            if (x > 0 && x + arrowView.getMeasuredWidth() > innerWidth) {
                y += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
            }
            lefts[arrowIndex] = getPaddingLeft() + x;
            tops[arrowIndex] = y;
            shown[arrowIndex] = true;
            lineHeight = Math.max(lineHeight, arrowView.getMeasuredHeight());
        }
        // With nothing placed, the height is just the vertical padding.
        int height = (lastIndex < 0 && !arrowShown) ? getPaddingTop() + getPaddingBottom()
                : y + lineHeight + getPaddingBottom();
        // resolveSize lets an exact spec override both computed sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The length check covers children added since the last measure; they get an empty
            // box, like hidden children.
            if (i < shown.length && shown[i]) {
                child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
            } else {
                // A zero-size box at the origin keeps a hidden child from drawing or taking taps.
                child.layout(0, 0, 0, 0);
            }
        }
    }

    public interface OnTagItemClickListener {
        void onClick(int position);
    }
}
