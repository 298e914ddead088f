package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 网格
 */
public class UpFreshGridView extends GridView {

    public UpFreshGridView(Context context) {
        super(context);
    }

    public UpFreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
