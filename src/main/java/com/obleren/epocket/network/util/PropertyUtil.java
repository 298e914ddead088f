/*
 * Reads key/value settings from the app's raw resource into a single process-wide Properties
 * object. Each setting is served by a getter that falls back to a built-in default when its key is
 * absent. init(Context) must run before any getter, because until then properties is null and
 * every getter fails with a NullPointerException. Static and instance getters behave alike, since
 * all of them read through the singleton.
 */
package com.obleren.epocket.network.util;

import android.content.Context;

import com.obleren.R;
import com.obleren.base.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 1.Loading properties depend on project environment
 * 2.Example: get search url
 * PropertyUtil.getSearchUrl()
 * <p>
 * return address dependent on environment
 */

public class PropertyUtil {

    private Properties properties;

    private PropertyUtil() {
    }

    public static PropertyUtil getInstance() {
        return PropertyHandle.INSTANCE;
    }

    public void init(Context context) {

        InputStream inputStream = context.getResources().openRawResource(R.raw.app);

        // A new Properties replaces any earlier one, so a second init reloads everything from
        // scratch.
        properties = new Properties();

        try {

            properties.load(inputStream);

        } catch (IOException e) {
            // A read error is only logged: keys read before the error stay, and every other getter
            // returns its default.
            e.printStackTrace();
        } finally {
            // The stream is closed whether loading succeeded or failed.
            IOUtils.closeQuietly(inputStream);
        }

    }

    public Properties getProperties() {
        return this.properties;
    }

    public static String getSearchUrl() {
        return getString("url.search", "https://search.service.example");
    }

    public static String getVipUrl() {
        return getString("url.vip", "https://vip.service.example");
    }

    public static String getNewStaticServiceUrl() {
        return getString("url.sr", "https://sr.service.example");
    }

    public static String getFeedUrl() {
        return getString("url.feed", "https://feed.service.example");
    }

    public static String getConfigUrl() {
        return getString("url.config_center", "http://config-center.service.example");
    }

    public String getWxpageStaticUrl() {
        return getString("url.wxpage_static", "https://wxpage.service.example/static/htmls");
    }

    public static String getEnvironment() {
        return getString("env", "PRODUCTION");
    }

    public String getWXpageUrl() {
        return getString("url.wxpage", "https://wxpage.service.example");
    }

    public String getAttachmentDownloadUrl() {
        return getString("url.attachment_download", "http://medical.media-cdn.example");
    }

    public String getMediaCenterUrl() {
        return getString("url.media_center", "https://media-center.service.example");
    }

    public String getUasUrl() {
        return getString("url.uas", "https://qa-uas.service.example");
    }

    public String getAiCenterUrl() {
        return getString("url.ai_center", "https://ai-center.service.example");
    }

    /**
     * @param key          attr key
     * @param defaultValue value returned when the key is missing
     * @return string vlaue
     */
    private static String getString(String key, String defaultValue) {
        // The default is used only when the key is absent; a key that is present wins even if its
        // value is empty.
        return getInstance().getProperties().getProperty(key, defaultValue);
    }

    public String getServiceEnvironment() {
        // getEnvironment and getServiceEnvironment read the same env key and differ only in the
        // default returned when it is missing.
        return getString("env", "unknow");
    }

    private static class PropertyHandle {
        private static final PropertyUtil INSTANCE = new PropertyUtil();
    }

}
