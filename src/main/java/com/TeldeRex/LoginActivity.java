/*
 * Logs a user in with an account and password. The form is prefilled with the account kept in
 * AccountShare. A tap checks both fields and runs the login in a background task, which saves the
 * returned user and then fetches and saves the user-center profile. Only when both saves succeed
 * does the UI thread record the account, broadcast ACTION_LOGIN_DONE, set RESULT_OK and close.
 * Otherwise it shows the server's reason or 登录失败.
 */
package com.TeldeRex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.models.user.UserInfo;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;

/**
 * 登录：帐号、密码，登录成功后保存为程序的登录用户（连同用户中心的资料），通知登录并返回 RESULT_OK
 */
public class LoginActivity extends UserManageBaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        View view = LayoutInflater.from(this).inflate(R.layout.afum_login_main, null);
        mainlayout.addView(view);
        top_textview.setText("登录");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        leftButton.setOnClickListener(v -> finish());
        accountEdit = (EditText) view.findViewById(R.id.login_main_account_edit);
        passwordEdit = (EditText) view.findViewById(R.id.login_main_password_edit);
        // This is the account stored in AccountShare, which a successful login below sets; null
        // leaves the field empty.
        accountEdit.setText(AccountShare.getInstance(this).getAccount());
        Button loginBtn = (Button) view.findViewById(R.id.login_main_login_btn);
        loginBtn.setOnClickListener(v -> login());
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, null);
    }

    private void login() {
        final String account = accountEdit.getText().toString().trim();
        // The account is trimmed, but the password is used exactly as typed.
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask<String, Integer, BaseObjectVO>() {
            // This is written in doInBackground and read in onPostExecute; AsyncTask makes the
            // background write visible there.
            private boolean saved;

            @Override
            protected BaseObjectVO doInBackground(String... params) {
                String data = UserInfoDataFromService.getInstance(LoginActivity.this).login(account, password);
                BaseObjectVO result = data == null ? null : ReturnDataUtil.getBaseObjectResult(data);
                // The && chain short-circuits, so saveUser runs only for a non-null result whose
                // isResultObj is true.
                saved = result != null && result.isResultObj() && saveUser(result.getObj());
                return result;
            }

            @Override
            protected void onPostExecute(BaseObjectVO result) {
                if (saved) {
                    AccountShare.getInstance(LoginActivity.this).setAccount(account);
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent(UserSystem.ACTION_LOGIN_DONE));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A null result, as when login returned no data, falls back to the default
                    // text.
                    Toast.makeText(LoginActivity.this, result != null && result.getReason() != null
                            ? result.getReason() : "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** 保存登录用户，再取用户中心的资料，与用户中心的登录一样保存；取不到时不算登录 */
    private boolean saveUser(String json) {
        UserInfoShareprefrence userInfoPreference = UserInfoShareprefrence.getInstance(this);
        if (!userInfoPreference.SaveUserInfo(json)) {
            return false;
        }
        try {
            // This blocks the calling thread until the profile arrives, and saveUser is only
            // called from doInBackground. first() throws when the request fails or emits nothing.
            NewUserInfoSharedPreference.saveUserInfo(this, UserCenterHttpClient.getUserAccountServiceInstance(this)
                    .getUserInfoByTypes("_profile").lift(new UserCenterHttpRequestOperator<UserInfo>())
                    .toBlocking().first());
            return true;
        } catch (RuntimeException e) {
            // Undoing the first save means a failed profile fetch leaves no logged-in user behind.
            userInfoPreference.ClearUserInfo();
            return false;
        }
    }
}
