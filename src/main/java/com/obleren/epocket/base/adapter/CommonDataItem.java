package com.obleren.epocket.base.adapter;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a list: its layout, and for each view id of that layout the values to bind to it
 * (text, image, visibility, listeners; see CommonAdapter). The tag carries the row's bean.
 */
public class CommonDataItem {

    private final int layoutId;
    private int viewType = -1;
    private final SparseArray<Object[]> dataArray = new SparseArray<>();
    private Object tag;
    private Map<String, Object> tags;

    public CommonDataItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public SparseArray<Object[]> getDataArray() {
        return dataArray;
    }

    /** Replaces the values bound to viewId. */
    public CommonDataItem bindView(int viewId, Object... values) {
        dataArray.put(viewId, values);
        return this;
    }

    /** Adds values after those already bound to viewId. */
    public CommonDataItem addBind(int viewId, Object... values) {
        Object[] old = dataArray.get(viewId);
        if (old == null) {
            return bindView(viewId, values);
        }
        Object[] all = new Object[old.length + values.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(values, 0, all, old.length, values.length);
        dataArray.put(viewId, all);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void putTag(String key, Object value) {
        if (tags == null) {
            tags = new HashMap<>();
        }
        tags.put(key, value);
    }

    public Object getTag(String key) {
        return tags == null ? null : tags.get(key);
    }
}
