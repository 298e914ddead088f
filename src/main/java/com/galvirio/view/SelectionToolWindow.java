/*
 * Builds a horizontal row of white text items, one per menu string, and each item reports its
 * position and label to the listener. show measures that row and places it in window coordinates
 * relative to the anchor view and the two selection cursors.
 */
package com.galvirio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.util.ScreenUtils;

/**
 * 选中文字后在选区上方弹出的菜单（复制等）
 */
public class SelectionToolWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position, String menu);
    }

    /**
     * The listener is called on every item click without a null check, so a non-null one must be
     * passed.
     */
    public SelectionToolWindow(Context context, final String[] menus, boolean nightStyle,
                               final OnItemClickListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        // Night style only switches the background colour.
        content.setBackgroundColor(nightStyle ? Color.parseColor("#555555") : Color.parseColor("#333333"));
        int padding = ScreenUtils.dpToPxInt(context, 10);
        for (int i = 0; i < menus.length; i++) {
            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(menus[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, menus[position]);
                }
            });
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because on older platform versions setOutsideTouchable only
        // dismisses the popup when one is present.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 显示在两个游标之间、选区上方
     */
    public void show(View anchor, Rect leftCursor, Rect rightCursor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup is not shown yet, so its content is measured unconstrained to learn its size
        // before it is placed.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the menu on the span from the left cursor's left edge to the right cursor's
        // right edge. For example, cursors at 100 and 300 with a 120 px menu give 140 plus the
        // anchor's x.
        int x = location[0] + (leftCursor.left + rightCursor.right - getContentView().getMeasuredWidth()) / 2;
        // Places the menu's bottom at the higher of the two cursor tops.
        int y = location[1] + Math.min(leftCursor.top, rightCursor.top) - getContentView().getMeasuredHeight();
        // Coordinates are clamped to 0, so a selection near the top or left edge does not push the
        // menu off the window there.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }
}
