/*
 * Every getter is a lookup of one url.* key through get, with a fixed host as fallback. Nothing is
 * cached, so each call reads PropertyUtil's current properties again.
 */
package com.obleren.base.utils;

import com.obleren.epocket.network.util.PropertyUtil;

/**
 * The service hosts that the app's settings name, read from the same settings as PropertyUtil
 * (res/raw/app.properties).
 */
public class PropertyUtils {

    /**
     * Properties.getProperty returns defaultValue only when the key is absent, so a key that is
     * present wins even when its value is blank.
     */
    private static String get(String key, String defaultValue) {
        return PropertyUtil.getInstance().getProperties().getProperty(key, defaultValue);
    }

    /**
     * getServiceUrl and getApiUrl read separate keys, url.service and url.api, with separate
     * fallbacks, so they can point at different hosts.
     */
    public static String getServiceUrl() {
        return get("url.service", "https://api.service.example");
    }

    public static String getMedchartUrl() {
        return get("url.medchart", "https://medchart.service.example");
    }

    public static String getQuanUrl() {
        return get("url.quan", "https://quan.service.example");
    }

    public static String getInviteUrl() {
        return get("url.invite", "https://invite.service.example");
    }

    public static String getStaticUrl() {
        return get("url.static", "https://static.service.example");
    }

    public static String getCreditsUrl() {
        return get("url.credits", "https://credits.service.example");
    }

    public static String getTokenStorageUrl() {
        return get("url.token_storage", "https://token-storage.service.example");
    }

    public static String getFeedbackUrl() {
        return get("url.feedback", "https://feedback.service.example");
    }

    public static String getSocialUrl() {
        return get("url.social", "https://social.service.example");
    }

    public static String getApiUrl() {
        return get("url.api", "https://api.example");
    }

    public static String getWebsiteUrl() {
        return get("url.website", "https://www.vendor.example");
    }

    public static String getWirelessUrl() {
        return get("url.wireless", "http://wireless.vendor.example");
    }

    public static String getOperationUrl() {
        return get("url.operation", "http://operation.vendor.example");
    }

    public static String getBlogUrl() {
        return get("url.blog", "https://blog.vendor.example");
    }

    public static String getScorePortalUrl() {
        return get("url.score_portal", "http://wireless.scoreportal.example");
    }

    public static String getSensorsDataShareUrl() {
        return get("url.sensors_data_share", "https://sensors.service.example");
    }

    /**
     * The sharing host and its config host are separate keys, so each can be overridden on its
     * own.
     */
    public static String getSensorsDataShareConfigUrl() {
        return get("url.sensors_data_share_config", "https://sensors-config.service.example");
    }
}
