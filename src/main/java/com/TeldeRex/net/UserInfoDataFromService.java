/*
 * Calls the older user and score servlets. Each public method names a servlet method in parameter
 * m and passes its values through one request helper, which returns the raw reply text or null.
 * One instance is kept, built on the application context.
 */
package com.TeldeRex.net;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;

import com.AlvaTor.netdata.AbstractHttpService;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;

/**
 * 用户中心旧接口：sessionKey、用户信息、专科、积分与渠道统计
 */
public class UserInfoDataFromService extends AbstractHttpService {

    /**
     * Every call goes to the user servlet except the guide-credit call, which uses the score
     * servlet.
     */
    private static final String USER_URL = HttpConstants.DEFAULT_HOST_URL + "/UserServlet/UserDataNewServlet?";
    private static final String SCORE_URL = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
    private static UserInfoDataFromService instance;

    private UserInfoDataFromService(Context context) {
        super(context);
    }

    public static synchronized UserInfoDataFromService getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity.
            instance = new UserInfoDataFromService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Pairs alternate name and value, so ("m","Login","account",a,"password",p) gives three
     * parameters; a trailing name without a value is dropped.
     */
    private String request(String url, String... pairs) {
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // Each value passes checkNullParams before it is added. Any exception from that
                // check or from the HTTP call is printed and turns into null, so callers see
                // failure only as null.
                checkNullParams(pairs[i + 1]);
                nvp.add(new NameValuePair(pairs[i], pairs[i + 1]));
            }
            return getDataByHttp(url, nvp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** url 为空时用默认地址 */
    public String getSessionKeyFromService(String url, String deviceInfo, String appVersion) {
        return request(url != null ? url : USER_URL, "m", "BuildSessionKey", "deviceInfo", deviceInfo, "appVersion", appVersion);
    }

    public String login(String account, String password) {
        return request(USER_URL, "m", "Login", "account", account, "password", password);
    }

    public String logout(String sessionKey) {
        return request(USER_URL, "m", "Logout", "sessionKey", sessionKey);
    }

    public String getUserInfoFromService(String sessionKey) {
        return request(USER_URL, "m", "GetUserInfo", "sessionKey", sessionKey);
    }

    public String getSpeciallistDataFromService(String sessionKey) {
        return request(USER_URL, "m", "GetSpecialist", "sessionKey", sessionKey);
    }

    public String UpdateSpecialistDataFromService(String sessionKey, String idArr) {
        // idArr is sent unchanged as the single "ids" value.
        return request(USER_URL, "m", "UpdateSpecialist", "sessionKey", sessionKey, "ids", idArr);
    }

    public String getFirstDownLoadGuideCredits(String sessionKey) {
        return request(SCORE_URL, "m", "FirstDownLoadGuideCredits", "sessionKey", sessionKey);
    }

    public String StatisticChannelOnAppOpenToService(String sessionKey, String channelId) {
        return request(USER_URL, "m", "StatisticChannelOnAppOpen", "sessionKey", sessionKey, "channelId", channelId);
    }

    public String StatisticChannelAfterRegisterToService(String sessionKey, String channelId) {
        return request(USER_URL, "m", "StatisticChannelAfterRegister", "sessionKey", sessionKey, "channelId", channelId);
    }
}
