/*
 * Builds form requests to two server servlets, for user feedback, notification messages and
 * new-version package lookups. Each method fills a name/value list whose "m" entry selects the
 * server-side operation, adds the session key, app name and other fields, and passes it with the
 * host URL plus servlet path to the inherited getDataByHttp. The raw response string is returned
 * for the caller to parse, or null when anything in the try block throws.
 */
package com.AlvaTor.netdata;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;

/**
 * 各产品共用的请求：意见反馈、通知消息
 */
public class CommonProHttpRequestService extends AbstractHttpService {

    public CommonProHttpRequestService(Context context) {
        super(context);
    }

    public String FeedBackInfoToServcice(String sessionKey, String content, String appName) {
        // The list is built in order: the "m" operation name first, then the method's own fields.
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        try {
            // The parameters are checked before any pair is added; whatever it or the request
            // throws is caught below, so callers see only a null result, never an exception.
            checkNullParams(sessionKey, content, appName);
            nvp.add(new NameValuePair("m", "SubmitFeedback"));
            nvp.add(new NameValuePair("sessionKey", sessionKey));
            nvp.add(new NameValuePair("content", content));
            nvp.add(new NameValuePair("appName", appName));
            // Feedback goes to the user servlet, while notification and update queries below share
            // the other servlet and differ only in the "m" value.
            return getDataByHttp(HttpConstants.DEFAULT_HOST_URL + "/UserServlet/UserDataNewServlet?", nvp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; a successful request returns from inside the try.
        return null;
    }

    public String getNotificationInfoFromService(String sessionKey, String appName) {
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        try {
            checkNullParams(sessionKey, appName);
            nvp.add(new NameValuePair("m", "GetNotificationInfo"));
            nvp.add(new NameValuePair("sessionKey", sessionKey));
            nvp.add(new NameValuePair("appName", appName));
            return getDataByHttp(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/MediaPlatformOtherServlet?", nvp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 查询新版本安装包信息 */
    public String ApkUpdateServcice(String sessionKey, int versionCode, String versionName, String appName) {
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        try {
            // versionCode is a primitive int so it is not part of the null check.
            checkNullParams(sessionKey, versionName, appName);
            nvp.add(new NameValuePair("m", "GetApkUpdateInfo"));
            nvp.add(new NameValuePair("sessionKey", sessionKey));
            // The version code travels as its decimal text, e.g. 12 becomes "12".
            nvp.add(new NameValuePair("versionCode", String.valueOf(versionCode)));
            nvp.add(new NameValuePair("versionName", versionName));
            nvp.add(new NameValuePair("appName", appName));
            return getDataByHttp(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/MediaPlatformOtherServlet?", nvp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
