/*
 * Reports a named event for the given context to Umeng analytics through MobclickAgent.
 */
package com.TeldeRex.Static;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟事件统计
 */
public class StatisticsUtil {

    public static void UMStatistics(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
