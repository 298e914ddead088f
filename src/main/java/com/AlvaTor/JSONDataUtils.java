/*
 * Reads one value from a JSON object string, or parses a JSON array string. Parse errors become
 * null or an empty array instead of exceptions.
 */
package com.AlvaTor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 取值
 */
public class JSONDataUtils {

    /** json 对象中 key 对应的值；没有或解析失败时为 null */
    public static String JSONDataToString(String json, String key) {
        try {
            JSONObject jo = new JSONObject(json);
            // Non-string values come back as text, so 5 becomes "5". A missing key and a JSON null
            // both give null.
            return jo.has(key) && !jo.isNull(key) ? jo.get(key).toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 解析失败时为空数组 */
    public static JSONArray StringToJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            // A caller can always iterate the result, since bad input gives an empty array rather
            // than null.
            return new JSONArray();
        }
    }
}
