/*
 * Parses the older response shape, where all fields sit inside a "resultObj" object, into the same
 * BaseObjectVO used for the flat shape. A missing "resultObj" or bad JSON gives a VO with result
 * false.
 */
package com.AlvaTor.netdata;

import org.json.JSONObject;

/**
 * 解析旧接口的返回：{"resultObj":{"result":..,"errorCode":..,"reason":..,"object":..}}
 */
public class ReturnDataUtil {

    public static BaseObjectVO getBaseObjectResult(String json) {
        BaseObjectVO vo = new BaseObjectVO();
        try {
            JSONObject resultObj = new JSONObject(json).getJSONObject("resultObj");
            // When "result" is absent, success is inferred from the absence of "errorCode":
            // {"resultObj":{"object":[]}} is a success, {"resultObj":{"errorCode":"E1"}} is a
            // failure.
            vo.setResultObj(resultObj.optBoolean("result", !resultObj.has("errorCode")));
            vo.setErrorCode(resultObj.has("errorCode") ? resultObj.optString("errorCode") : null);
            vo.setReason(resultObj.has("reason") ? resultObj.optString("reason") : null);
            // isNull is true both for a missing "object" key and a JSON null, so both give null
            // obj and data.
            vo.setObj(resultObj.isNull("object") ? null : resultObj.get("object").toString());
            vo.setData(resultObj.isNull("object") ? null : resultObj.get("object"));
            vo.setNumRows(resultObj.optInt("numRows"));
        } catch (Exception e) {
            vo.setResultObj(false);
        }
        return vo;
    }

    public static BaseObjectVO convertToResult(String json) {
        // Same parsing as getBaseObjectResult, under a second name.
        return getBaseObjectResult(json);
    }
}
