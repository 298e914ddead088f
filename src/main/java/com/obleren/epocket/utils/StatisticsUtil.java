/*
 * Sends Umeng events, either bare, with a label, or as product counts that carry the label and
 * product id as string attributes.
 */
package com.obleren.epocket.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng counting events of the screens.
 */
public final class StatisticsUtil {

    private StatisticsUtil() {
    }

    public static void UMStatistics(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void UMStatistics(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    /** Counts event for the product of productId. */
    public static void UMStatisticsCount(Context context, String event, int productId) {
        // Without a label, the event name itself is sent as the label.
        UMStatisticsCount(context, event, event, productId);
    }

    public static void UMStatisticsCount(Context context, String event, String label, int productId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("label", label);
        // Attribute values must be strings, so the id is converted; for productId 42 the map holds
        // "42".
        attributes.put("productId", String.valueOf(productId));
        MobclickAgent.onEvent(context, event, attributes);
    }
}
