/*
 * Turns the server's version JSON into a VersionInfo via Gson, giving null when parsing throws.
 */
package com.AlvaTor.UpdateApk;

import com.google.gson.Gson;

/**
 * 解析服务器返回的版本信息
 */
public class AppInfoUtil {

    public VersionInfo getVersionInfo(String json) {
        try {
            return new Gson().fromJson(json, VersionInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
