/*
 * A header that inflates its own title and action TextViews and fills them once from the app:title
 * and app:actionText attributes when it is built from XML. After that, setTitle can replace the
 * title, and setRightActionClickListener puts a tap handler on the action text only.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;

/**
 * A section title with an action on the right ("more"). The title comes from app:title or
 * setTitle; the action text from app:actionText.
 */
public class CategoryHeader extends LinearLayout {

    private final TextView titleView;
    private final TextView actionView;

    public CategoryHeader(Context context) {
        this(context, null);
    }

    public CategoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_category_header, this);
        titleView = (TextView) findViewById(R.id.category_header_title);
        actionView = (TextView) findViewById(R.id.category_header_action);
        // A header built from code has null attrs, so both texts keep what the layout gives them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CategoryHeader);
            String title = a.getString(R.styleable.CategoryHeader_title);
            String action = a.getString(R.styleable.CategoryHeader_actionText);
            // Both strings are read before recycle, because the TypedArray must not be used after
            // it is recycled.
            a.recycle();
            // A missing attribute leaves the layout's text in place instead of clearing it.
            if (title != null) {
                titleView.setText(title);
            }
            if (action != null) {
                actionView.setText(action);
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setRightActionClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
