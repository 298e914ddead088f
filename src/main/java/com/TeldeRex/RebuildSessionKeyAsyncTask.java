/*
 * Requests a new session key from the service in the background, decodes the reply with the key
 * from sessionKeyInfo's getAesKey, stores the result as the unlogged-in key and returns it.
 */
package com.TeldeRex;

import android.content.Context;
import android.os.AsyncTask;

import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 向服务器重新申请游客 sessionKey 并保存
 */
public class RebuildSessionKeyAsyncTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final SessionKeyBuildInfoVO sessionKeyInfo;

    public RebuildSessionKeyAsyncTask(Context context, SessionKeyBuildInfoVO sessionKeyInfo) {
        this.context = context;
        this.sessionKeyInfo = sessionKeyInfo;
    }

    @Override
    protected String doInBackground(String... params) {
        SessionKeyUtil util = new SessionKeyUtil();
        // This is the same request LogoutLoginAsyncTask makes, with null as the first argument and
        // the app version number last.
        String data = UserInfoDataFromService.getInstance(context).getSessionKeyFromService(null,
                util.sessionkeyNeedInfo(context, sessionKeyInfo), PhoneInfoUtils.getInstance(context).getAppVersionNum());
        String sessionKey = data == null ? null : util.getsessionKeyFromData(data, sessionKeyInfo.getAesKey());
        // With no reply or no key, nothing is stored and the task's result is null.
        if (sessionKey != null) {
            UserInfoShareprefrence.getInstance(context).saveUnLoginSessionkey(sessionKey);
        }
        return sessionKey;
    }
}
