/*
 * Parses JSON response text for success flags and the obj payload, and reads single fields from a
 * JSONObject, falling back to defaults instead of throwing.
 */
package com.Dordara.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 接口返回的判断与取值
 */
public class ResponseUtil {

    /** {"result":true,...} */
    public static boolean repIsOk(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // Gives false when result is missing or not a boolean, and for empty or non-object
            // text.
            return new JSONObject(json).optBoolean("result");
        } catch (Exception e) {
            return false;
        }
    }

    /** 带 errorCode 的 JSON 对象，errorCode 由调用方判断 */
    public static boolean repIsOk2(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // Only the presence of errorCode counts, whatever its value.
            return new JSONObject(json).has("errorCode");
        } catch (Exception e) {
            return false;
        }
    }

    /** "obj" 的内容，没有时为 null */
    public static String getJsonData(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // A missing or JSON-null obj gives null; a nested object or array comes back as its
            // JSON text.
            return jo.isNull("obj") ? null : jo.get("obj").toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getJsonStringValue(String key, JSONObject json) {
        // isNull also covers missing keys, so these give null rather than the empty string
        // optString would return.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static int getJsonIntValue(String key, JSONObject json) {
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean getJsonBooleanValue(String key, JSONObject json) {
        return json != null && json.optBoolean(key);
    }
}
