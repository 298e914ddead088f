/*
 * Forwards analytics to SensorsDataAPI: initNewConfig starts the SDK, and every other method
 * reaches it through sharedInstance(). Event properties become a JSONObject built either from a
 * map or from an alternating key and value list. The click, page and share helpers fill that list
 * for fixed event names.
 */
package com.welveza.statistics;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Analytics over the Sensors SDK: events with their properties, given as a map or as alternating
 * keys and values.
 */
public class DataAnalysisManager {
    private static final DataAnalysisManager INSTANCE = new DataAnalysisManager();

    public static DataAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void initNewConfig(Context context, SAConfigOptions options) {
        SensorsDataAPI.startWithConfigOptions(context, options);
    }

    public void registerSuperProperties(Map properties) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(new JSONObject(properties));
    }

    public void identifyUser(String id) {
        SensorsDataAPI.sharedInstance().login(id);
    }

    public void trackAppInstall() {
        SensorsDataAPI.sharedInstance().trackAppInstall();
    }

    public void track(String event, Map properties) {
        // A null map sends the event with empty properties.
        SensorsDataAPI.sharedInstance().track(event, properties == null ? new JSONObject() : new JSONObject(properties));
    }

    /**
     * keysAndValues alternate: key, value, key, value; a key without a value is left out.
     */
    public void track(String event, Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        if (keysAndValues != null) {
            // The bound stops before an unpaired last key: ("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                try {
                    // Keys go through String.valueOf, so a null key becomes "null"; a value
                    // JSONObject rejects, such as NaN, is logged and that pair is skipped.
                    properties.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    public void trackClick(Object... keysAndValues) {
        // The array passes straight through as the varargs array, so the pairs stay intact.
        track("click", keysAndValues);
    }

    public void trackPage(String page, String name) {
        // Sends one pair keyed by the page: trackPage("home", "Home") sends {"home":"Home"}.
        track("page_view", page, name);
    }

    public void trackShareContent(String page, String content, String channel, String result) {
        track("share", "page", page, "content", content, "channel", channel, "result", result);
    }
}
