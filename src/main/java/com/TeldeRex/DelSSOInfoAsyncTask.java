/*
 * In the background, clears the account saved in AccountShare when it equals the given user's
 * username, mobile number or email, and reports true; otherwise it leaves the account alone and
 * reports false.
 */
package com.TeldeRex;

import android.content.Context;
import android.os.AsyncTask;

import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.VO.UserInfoVO;

/**
 * 退出登录时删除共享给其他应用的单点登录帐号（仅当保存的是该用户的帐号时）
 */
public class DelSSOInfoAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private final Context context;
    private final UserInfoVO userInfo;

    public DelSSOInfoAsyncTask(Context context, UserInfoVO userInfo) {
        // The task keeps the application context so that it does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.userInfo = userInfo;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        AccountShare share = AccountShare.getInstance(context);
        String account = share.getAccount();
        if (account != null && (account.equals(userInfo.getUsername()) || account.equals(userInfo.getMobile())
                || account.equals(userInfo.getEmail()))) {
            share.setAccount(null);
            return true;
        }
        return false;
    }
}
