/*
 * Lists items of any type as rows of two stacked text lines, building each row in code rather than
 * from a layout file. Subclasses supply only the title and description text for an item. getView
 * asks for both on every bind, so a row always shows the current contents of the list passed in.
 */
package com.Dordara.Dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一行两段文字(标题和说明)的列表，子类给出每项的两段文字
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    protected TwoLineAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract CharSequence getTitle(T item);

    protected abstract CharSequence getDescription(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // A recycled row is assumed to be one this adapter built, with the title TextView at child
        // 0 and the description at child 1.
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 12 dp converted to pixels: with a density of 2.0 this gives 24 px of padding on
            // every side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new TextView(context));
            layout.addView(new TextView(context));
        }
        T item = list.get(position);
        ((TextView) layout.getChildAt(0)).setText(getTitle(item));
        ((TextView) layout.getChildAt(1)).setText(getDescription(item));
        return layout;
    }
}
