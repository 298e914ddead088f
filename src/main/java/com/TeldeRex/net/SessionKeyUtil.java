/*
 * Builds the device and app description sent when asking for a session key, and reads the key out
 * of the server's reply.
 */
package com.TeldeRex.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;

import org.json.JSONObject;

/**
 * sessionKey 申请参数与返回的解析
 */
public class SessionKeyUtil {

    /** 设备与应用信息(JSON) */
    public String sessionkeyNeedInfo(Context context, SessionKeyBuildInfoVO info) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jo.put("model", Build.MODEL);
            jo.put("appName", info.getAppName());
            jo.put("appVersion", info.getAppVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** 返回成功时的 sessionKey，否则为 null */
    public String getsessionKeyFromData(String data, String aesKey) {
        BaseObjectVO vo = ReturnDataUtil.getBaseObjectResult(data);
        // The reply is parsed by ReturnDataUtil, and only a reply flagged as a result object
        // yields its obj value.
        return vo.isResultObj() ? vo.getObj() : null;
    }
}
