/*
 * The constructor splits the raw result on ";" into resultStatus, memo and result. string2JSON
 * separately turns a key=value list into a JSONObject.
 */
package com.Dordara.alipay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Empty or null input leaves all three fields null.
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * 把 key1=value1&key2=value2 形式的字符串（按 split 分隔）转成 JSONObject，值保持原样
     */
    public JSONObject string2JSON(String src, String split) {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(src)) {
            return json;
        }
        for (String pair : src.split(split)) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no "=" or with an empty key.
            if (eq > 0) {
                try {
                    json.put(pair.substring(0, eq), pair.substring(eq + 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // Example: for resultStatus={9000} the prefix is 14 characters long, start is 0 and end is
        // 18, so the value is 9000. Without the braces, the value falls back to the text after the
        // first "=".
        if (start < 0 || end < start + prefix.length()) {
            return content.substring(content.indexOf('=') + 1);
        }
        return content.substring(start + prefix.length(), end);
    }
}
