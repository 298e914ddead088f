/*
 * Lays out an UpFreshListView beside a vertical bar of index letters, "#" then A to Z. Tapping a
 * letter asks the position listener for that letter's list position and jumps the list there; a
 * negative answer or no listener leaves the list where it is. The listener is supplied together
 * with the adapter, and load-more and item-click listeners are forwarded to the inner list.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 带右侧字母索引的列表：点字母跳到该字母开头的位置；滚到底部时加载更多
 */
public class AlphabetListView extends LinearLayout {

    /**
     * Each character becomes one tappable entry in the index bar, 27 in all.
     */
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final UpFreshListView mListView;
    private final LinearLayout letterBar;
    private AlphabetPositionListener positionListener;

    public AlphabetListView(Context context) {
        this(context, null);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mListView = new UpFreshListView(context);
        // Width 0 with weight 1 lets the list take all width the letter bar does not need.
        addView(mListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            final String letter = String.valueOf(LETTERS.charAt(i));
            TextView tv = new TextView(context);
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);
            // The listener is read at click time, so one given later through setAdapter still
            // applies.
            tv.setOnClickListener(v -> {
                int position = positionListener == null ? -1 : positionListener.getPosition(letter);
                if (position >= 0) {
                    // The position goes straight to ListView.setSelection, which counts the inner
                    // list's header view, so the listener must return positions in that numbering.
                    mListView.setSelection(position);
                }
            });
            // Height 0 with weight 1 gives each letter an equal share of the bar's height.
            letterBar.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
        addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public UpFreshListView getmListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter, AlphabetPositionListener positionListener) {
        // The listener is stored before the adapter so letter taps always pair with the data being
        // shown.
        this.positionListener = positionListener;
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(final AlphabetOnItemClickListener listener) {
        // Positions reported include the inner list's header view, as for any ListView with
        // headers.
        mListView.setOnItemClickListener((parent, view, position, id) -> listener.OnItemClickListener(parent, view, position, id));
    }

    public void setOnScrollLoadMoreListener(final OnScrollLoadMoreListener listener) {
        mListView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                // Fires once scrolling settles with the last item showing; getCount includes the
                // header and footer views, so this means the footer is reached.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    listener.OnScrollLoadMore(view);
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
            }
        });
    }
}
