// Small working replacement for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves:
// a text header that shows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the library's ClassicsHeader, which is a layout with an arrow, a progress icon and text,
 * this stub is a single TextView and only its text changes.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    private boolean enableLastTime = true;
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        showState("下拉可以刷新");
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }

    public void onRefreshing() {
        showState("正在刷新...");
    }

    public void onFinish() {
        lastTime = new Date();
        showState("下拉可以刷新");
    }

    private void showState(String state) {
        if (enableLastTime && lastTime != null) {
            state += "\n上次更新 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(lastTime);
        }
        setText(state);
    }
}
