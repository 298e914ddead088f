/*
 * Logs out in the background. It tells the service to drop the current session key, clears the
 * local user, then requests and stores a new unlogged-in session key. Back on the UI thread, it
 * broadcasts ACTION_LOGIN_DONE, the same action login sends, and runs the callback.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;
import com.drarorel.usercenter.UserSystem;

/**
 * 退出登录：通知服务器注销 sessionKey，清除本地用户信息（程序的登录用户），重新申请游客 sessionKey，通知退出，然后回调
 */
public class LogoutLoginAsyncTask extends AsyncTask<String, Integer, String> {

    private final Activity activity;
    private final SessionKeyBuildInfoVO sessionKeyInfo;
    private final AfterLogoutCallback callback;

    public LogoutLoginAsyncTask(Activity activity, SessionKeyBuildInfoVO sessionKeyInfo, AfterLogoutCallback callback) {
        this.activity = activity;
        this.sessionKeyInfo = sessionKeyInfo;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        UserInfoShareprefrence userInfoPreference = UserInfoShareprefrence.getInstance(activity);
        UserInfoDataFromService service = UserInfoDataFromService.getInstance(activity);
        // The key sent here is read before ClearUserInfo runs on the next line.
        service.logout(userInfoPreference.getLocalSessionKey());
        userInfoPreference.ClearUserInfo();
        SessionKeyUtil util = new SessionKeyUtil();
        String data = service.getSessionKeyFromService(null, util.sessionkeyNeedInfo(activity, sessionKeyInfo),
                PhoneInfoUtils.getInstance(activity).getAppVersionNum());
        // No data gives a null key, and a null key is not stored.
        String sessionKey = data == null ? null : util.getsessionKeyFromData(data, sessionKeyInfo.getAesKey());
        if (sessionKey != null) {
            userInfoPreference.saveUnLoginSessionkey(sessionKey);
        }
        return sessionKey;
    }

    @Override
    protected void onPostExecute(String sessionKey) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UserSystem.ACTION_LOGIN_DONE));
        if (callback != null) {
            callback.afterLogoutData();
        }
    }
}
