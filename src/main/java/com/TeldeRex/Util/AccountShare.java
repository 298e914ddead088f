/*
 * Remembers the last account name in the private "account_config" preferences, through one shared
 * instance built on the application context.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记住上次登录的帐号
 */
public class AccountShare {

    private static AccountShare instance;
    private final SharedPreferences preferences;

    private AccountShare(Context context) {
        // Keeps only the application context, so the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("account_config", Context.MODE_PRIVATE);
    }

    public static synchronized AccountShare getInstance(Context context) {
        if (instance == null) {
            instance = new AccountShare(context);
        }
        return instance;
    }

    public void setAccount(String account) {
        preferences.edit().putString("account", account).apply();
    }

    public String getAccount() {
        // Gives an empty string when no account was saved yet.
        return preferences.getString("account", "");
    }
}
