package com.Dordara.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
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

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return content.substring(content.indexOf('=') + 1);
        }
        return content.substring(start + prefix.length(), end);
    }
}
