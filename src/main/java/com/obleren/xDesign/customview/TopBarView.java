/*
 * Inflates its layout into itself, keeps the title view, and wires the layout's left and right
 * views to one optional listener. Clicks made while no listener is set, or after it is set to
 * null, do nothing.
 */
package com.obleren.xDesign.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleren.xDesign.R;

/**
 * A title bar: back on the left, the title in the middle, an action on the right.
 */
public class TopBarView extends RelativeLayout {

    private final TextView titleView;
    private TopBarClickListener listener;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children to it directly, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.xsl_top_bar_layout, this);
        titleView = (TextView) findViewById(R.id.xsl_top_bar_title);
        findViewById(R.id.xsl_top_bar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so one set at any time after construction
                // applies to the next tap.
                if (listener != null) {
                    listener.leftClick();
                }
            }
        });
        findViewById(R.id.xsl_top_bar_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Holds one listener; a second call replaces the first.
     */
    public void setOnTopBarClickListener(TopBarClickListener listener) {
        this.listener = listener;
    }

    public interface TopBarClickListener {
        void leftClick();

        void rightClick();
    }
}
