package com.obleren.epocket.features.homepage.message;

/**
 * The data of an MQTT user/* event (password changed, account changed, signed out elsewhere).
 */
public class UserNotificationBean {

    private String deviceid;
    private String appName;
    private String message;

    public String getDeviceid() {
        return deviceid;
    }

    public String getAppName() {
        return appName;
    }

    public String getMessage() {
        return message;
    }
}
