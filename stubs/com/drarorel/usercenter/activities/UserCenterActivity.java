/*
 * Stand-in for the user centre's own screens (sign-in, sign-up, password, phone, identity,
 * revenue, coins), a sign-in service that is not rebuilt here. Sign-in and sign-up show one plain
 * form that signs in through the in-tree UserAccountService, stores the user and sends the login
 * broadcast; any other screen only says which screen was asked for.
 */
package com.drarorel.usercenter.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.models.user.UserInfo;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.network.services.UserAccountService;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCenterActivity extends Activity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_REGISTER = "register";

    public EditText account;
    public EditText password;
    public Button signIn;
    public TextView message;

    public static void go(Context context, String screen) {
        go(context, UserCenterActivity.class, screen);
    }

    static void go(Context context, Class<?> screenClass, String screen) {
        Intent intent = new Intent(context, screenClass).putExtra(EXTRA_SCREEN, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screen = getIntent().getStringExtra(EXTRA_SCREEN);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        root.addView(message);
        if (SCREEN_LOGIN.equals(screen) || SCREEN_REGISTER.equals(screen)) {
            account = new EditText(this);
            account.setHint("account");
            password = new EditText(this);
            password.setHint("password");
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            signIn = new Button(this);
            signIn.setText("Sign in");
            signIn.setOnClickListener(v -> signIn());
            root.addView(account);
            root.addView(password);
            root.addView(signIn);
        } else {
            message.setText("User centre screen \"" + screen + "\" is a service not built here.");
        }
        setContentView(root);
    }

    private void signIn() {
        final UserAccountService service = UserCenterHttpClient.getUserAccountServiceInstance(this);
        HashMap<String, String> body = new HashMap<>();
        body.put("account", account.getText().toString());
        body.put("password", password.getText().toString());
        service.doLogin(body)
                .lift(new UserCenterHttpRequestOperator<String>())
                .flatMap(token -> {
                    UserInfoSharedPreference.saveSession(this, 0, token);
                    return service.getUserInfoByTypes("_profile").lift(new UserCenterHttpRequestOperator<UserInfo>());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::signedIn, e -> {
                    UserInfoSharedPreference.clearUserInfo(this);
                    message.setText(String.valueOf(e.getMessage()));
                });
    }

    private void signedIn(UserInfo info) {
        UserInfoSharedPreference.saveSession(this, info.id, UserInfoSharedPreference.getToken(this));
        NewUserInfoSharedPreference.saveUserInfo(this, info);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UserSystem.ACTION_LOGIN_DONE));
        setResult(RESULT_OK);
        finish();
    }
}
