/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: an upgrade
 * query about this app.
 */
package com.welveza.ralphlib.module;

public class RequestAppUpgrade {
    private String appName;
    private String deviceId;
    private String platform;
    private String version;
    private int versionCode;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
