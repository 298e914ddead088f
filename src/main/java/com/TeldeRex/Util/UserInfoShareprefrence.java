/*
 * Spreads the signed-in user over three stores: the user centre session store holds the id and
 * token, NewUserInfoSharedPreference holds the name, mobile and hospital, and the private
 * "userinfo_config" preferences hold username, email, status and their owner id. Every read starts
 * from getUserInfo, so the values in these preferences are returned only to the signed-in owner.
 * The same preferences also keep the guest session key and the first-download flag.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.TeldeRex.VO.UserInfoVO;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.models.user.UserInfo;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.google.gson.Gson;
import com.obleren.epocket.app.EPocketApplicationDelegate;

/**
 * 本地保存的用户信息：登录用户是程序的登录用户（用户中心保存的 id、token 与资料），其 token 即 sessionKey；
 * 另存未登录时的 sessionKey 及其他用户相关值
 */
public class UserInfoShareprefrence {

    private static final String PREF_NAME = "userinfo_config";
    private static final String KEY_UNLOGIN_SESSIONKEY = "unLoginSessionKey";
    private static final String KEY_FIRST_DOWNLOADER = "isFirstDownloader";
    private static final String KEY_USERNAME = "userName";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_STATUS = "status";
    private static final String KEY_OWNER = "userInfoOwner";
    private static final String AES_KEY = "YOUR_AES_KEY";

    private static UserInfoShareprefrence instance;
    private final SharedPreferences preferences;

    private UserInfoShareprefrence(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoShareprefrence getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoShareprefrence(context);
        }
        return instance;
    }

    /**
     * Returns null both for empty text and for anything Gson cannot parse into UserInfoVO, so
     * callers only need to test for null.
     */
    public UserInfoVO JSONToUserInfoVO(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfoVO.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 保存服务器返回的用户信息 JSON */
    public boolean SaveUserInfo(String json) {
        UserInfoVO vo = JSONToUserInfoVO(json);
        return vo != null && saveUserInfo(vo);
    }

    /**
     * 登录为程序的用户：保存 id 与 sessionKey 为其 token，姓名、手机、医院为其资料；
     * 已存的是同一用户的资料时留着它，只换上回答带来的字段
     */
    public boolean saveUserInfo(UserInfoVO vo) {
        if (vo == null) {
            return false;
        }
        UserInfo stored = NewUserInfoSharedPreference.getUserInfo(app());
        // Reuses the stored profile only when its id matches. For example, with stored id 42 and a
        // reply for id 42 that has no truename, the stored name is kept; a reply for id 7 starts a
        // blank profile, and its name stays null.
        UserInfo profile = stored.id == vo.getId() ? stored : new UserInfo();
        profile.id = vo.getId();
        profile.name = carried(vo.getTruename(), profile.name);
        profile.mobile = carried(vo.getMobile(), profile.mobile);
        profile.hospitalName = carried(vo.getHospital(), profile.hospitalName);
        // Saves the reply's sessionKey as the user centre token, so getUserInfo and
        // getLocalSessionKey return it afterwards.
        UserInfoSharedPreference.saveSession(app(), vo.getId(), vo.getSessionKey());
        NewUserInfoSharedPreference.saveUserInfo(app(), profile);
        // Computed before the edit below is applied, so owns still compares against the previous
        // owner id; only then are the old username and email carried over.
        boolean sameUser = profile == stored && owns(vo);
        // For a new owner whose reply lacks username or email, putString gets null, which removes
        // that key, so another user's values are not left behind.
        preferences.edit()
                .putInt(KEY_OWNER, vo.getId())
                .putString(KEY_USERNAME, carried(vo.getUsername(), sameUser ? preferences.getString(KEY_USERNAME, null) : null))
                .putString(KEY_EMAIL, carried(vo.getEmail(), sameUser ? preferences.getString(KEY_EMAIL, null) : null))
                .putInt(KEY_STATUS, vo.getStatus())
                .apply();
        return true;
    }

    /** 用户名、邮箱与状态是旧登录存下的，只属于存下它们的那个用户（程序的退出登录不清它们） */
    private boolean owns(UserInfoVO vo) {
        // getUserInfo only returns users whose id is above 0, so the default owner value 0 never
        // matches a signed-in user.
        return vo != null && preferences.getInt(KEY_OWNER, 0) == vo.getId();
    }

    /**
     * Keeps the stored value only when the new one is null; an empty string still replaces it.
     */
    private static String carried(String value, String stored) {
        return value == null ? stored : value;
    }

    /** 程序的登录用户，未登录时为 null */
    public UserInfoVO getUserInfo() {
        // Asks the user centre first, so a guest session saved with id 0 gives null here.
        if (!UserSystem.hasUserLogin(app())) {
            return null;
        }
        UserInfo profile = NewUserInfoSharedPreference.getUserInfo(app());
        UserInfoVO vo = new UserInfoVO();
        vo.setId(UserSystem.getUserId(app()));
        vo.setSessionKey(UserSystem.getUserToken(app()));
        vo.setTruename(profile.name);
        vo.setMobile(profile.mobile);
        vo.setHospital(profile.hospitalName);
        return vo;
    }

    private static Context app() {
        return EPocketApplicationDelegate.getInstance();
    }

    public boolean getLoginState() {
        UserInfoVO vo = getUserInfo();
        return vo != null && vo.getId() > 0;
    }

    /** 未登录时为 0 */
    public int getUserId() {
        UserInfoVO vo = getUserInfo();
        return vo == null ? 0 : vo.getId();
    }

    public int getStatus() {
        UserInfoVO vo = getUserInfo();
        // Gives 0 when nobody is signed in or the stored status belongs to another user id.
        return !owns(vo) ? 0 : preferences.getInt(KEY_STATUS, 0);
    }

    public String getUserName() {
        UserInfoVO vo = getUserInfo();
        return !owns(vo) ? null : preferences.getString(KEY_USERNAME, null);
    }

    public String getTelphone() {
        UserInfoVO vo = getUserInfo();
        // The mobile comes from the user centre profile, so it needs no owner check.
        return vo == null ? null : vo.getMobile();
    }

    public String getEmail() {
        UserInfoVO vo = getUserInfo();
        return !owns(vo) ? null : preferences.getString(KEY_EMAIL, null);
    }

    /** 登录用户的 sessionKey，未登录时为游客 sessionKey */
    public String getLocalSessionKey() {
        UserInfoVO vo = getUserInfo();
        // An empty token counts as missing, so the saved guest key is returned instead, or null if
        // none was saved.
        if (vo != null && !TextUtils.isEmpty(vo.getSessionKey())) {
            return vo.getSessionKey();
        }
        return preferences.getString(KEY_UNLOGIN_SESSIONKEY, null);
    }

    public void saveUnLoginSessionkey(String sessionKey) {
        preferences.edit().putString(KEY_UNLOGIN_SESSIONKEY, sessionKey).apply();
    }

    /** 程序的用户退出登录 */
    public void ClearUserInfo() {
        UserInfoSharedPreference.clearUserInfo(app());
        NewUserInfoSharedPreference.removeUserInfo(app());
        // Also removes the owner id, so a later sign-in, even by the same user, carries over no
        // username or email.
        preferences.edit().remove(KEY_USERNAME).remove(KEY_EMAIL).remove(KEY_STATUS).remove(KEY_OWNER).apply();
    }

    public void setUserInfoStrValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getUserInfoStrValue(String key) {
        return preferences.getString(key, null);
    }

    /** 是否还没下载过指南 */
    public boolean getDownloaderStatus() {
        return preferences.getBoolean(KEY_FIRST_DOWNLOADER, true);
    }

    public void isFirstDownloader(boolean first) {
        preferences.edit().putBoolean(KEY_FIRST_DOWNLOADER, first).apply();
    }

    public String getAESKey() {
        return AES_KEY;
    }
}
