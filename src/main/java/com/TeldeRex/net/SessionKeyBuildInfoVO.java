/*
 * Bundles the app name, version name and an AES key for building a session key. It is
 * Serializable, so it can go into the login intent, and SessionKeyUtil reads its name and version.
 */
package com.TeldeRex.net;

import java.io.Serializable;

/**
 * 申请 sessionKey 所需的信息
 */
public class SessionKeyBuildInfoVO implements Serializable {

    private String aesKey;
    private String appName;
    private String appVersionName;

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
