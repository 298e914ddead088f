/*
 * A click listener that ignores a click coming within maxTime milliseconds of the last accepted
 * click and passes every other click to onContinuousClick. Accepted and ignored clicks are both
 * reported to the Sensors Data click tracker.
 */
package com.obleren.epocket.widget.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * @Description: 在指定的时间点过滤重复点击
 */
public abstract class OnContinuousClickListener implements View.OnClickListener {
    private long lastClickTime;
    private int maxTime = 500;

    public OnContinuousClickListener() {
    }

    public OnContinuousClickListener(int maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public void onClick(View v) {
        if (isContinuousClick()) {
            //在这里也统一再注册一下神策的点击事件
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        onContinuousClick(v);
        //在这里也统一再注册一下神策的点击事件
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With lastClickTime at 0, the next click's duration equals the current time, which is far
     * above maxTime, so that click is accepted.
     */
    public void reset() {
        lastClickTime = 0;
    }

    private boolean isContinuousClick() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        // With maxTime 500, if a click is accepted at 1000 ms, a click at 1300 ms has a duration
        // of 300 and is ignored, and the stored time stays 1000. A click at 1600 ms then has a
        // duration of 600 and is accepted. A duration of zero or less is accepted.
        if (0 < duration && duration < maxTime) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public abstract void onContinuousClick(View v);
}
