package com.drarorel.usercenter.models;

/**
 * Request beans about the device.
 */
public class BasicInfo {

    /**
     * The device and push token bound to the signed-in user.
     */
    public static class ClientInfo {
        public String deviceId;
        public String appName;
        public String pushToken;
    }
}
