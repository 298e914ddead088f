/*
 * Parses a flat JSON response into a BaseObjectVO, copying the success flag, error code, reason,
 * payload and row count from top-level keys. Any parse failure yields a VO whose result is false
 * instead of an exception.
 */
package com.AlvaTor.netdata;

import org.json.JSONObject;

/**
 * 解析新接口的返回：{"result":..,"errorCode":..,"reason":..,"obj":..}
 */
public class NewReturnDataUtil {

    public static BaseObjectVO getBaseObjectResult(String json) {
        BaseObjectVO vo = new BaseObjectVO();
        try {
            JSONObject jo = new JSONObject(json);
            // optBoolean gives false when "result" is missing or not a boolean, so only an
            // explicit true marks success.
            vo.setResultObj(jo.optBoolean("result"));
            vo.setErrorCode(jo.has("errorCode") ? jo.optString("errorCode") : null);
            vo.setReason(jo.has("reason") ? jo.optString("reason") : null);
            // obj keeps the payload as JSON text, while data below keeps the parsed value (object,
            // array or primitive); both are null for an absent or JSON-null "obj".
            vo.setObj(jo.has("obj") && !jo.isNull("obj") ? jo.get("obj").toString() : null);
            vo.setData(jo.isNull("obj") ? null : jo.get("obj"));
            // A missing numRows becomes 0.
            vo.setNumRows(jo.optInt("numRows"));
        } catch (Exception e) {
            // Any exception, including a malformed or null input string, lands here; fields not
            // yet set stay as the new VO had them.
            vo.setResultObj(false);
        }
        return vo;
    }
}
