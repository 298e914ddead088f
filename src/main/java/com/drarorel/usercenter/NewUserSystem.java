/*
 * Opens user centre screens by starting UserCenterActivity with one route string per screen. Only
 * the login route comes from a constant; the revenue and coin screens use sub-routes such as
 * "revenue/detail".
 */
package com.drarorel.usercenter;

import android.content.Context;

import com.drarorel.usercenter.activities.UserCenterActivity;

/**
 * The newer entries to the user centre's screens: sign-in, identity, revenue and coins.
 */
public class NewUserSystem {

    public static void goToLoginActivity(Context context) {
        // Uses the same SCREEN_LOGIN route as UserSystem.goToLoginActivity, but takes any Context
        // instead of an Activity.
        UserCenterActivity.go(context, UserCenterActivity.SCREEN_LOGIN);
    }

    public static void goToIdentityAuthActivity(Context context) {
        // Same route as UserSystem.goToIdentityAuthActivity.
        UserCenterActivity.go(context, "identity");
    }

    public static void goToCertificationCardView(Context context) {
        UserCenterActivity.go(context, "certification");
    }

    public static void goToRevenueIdCard(Context context) {
        UserCenterActivity.go(context, "revenue/idcard");
    }

    public static void goToRevenue(Context context) {
        UserCenterActivity.go(context, "revenue");
    }

    public static void goToRevenueDetail(Context context) {
        UserCenterActivity.go(context, "revenue/detail");
    }

    public static void goToRevenueBindBankCard(Context context) {
        UserCenterActivity.go(context, "revenue/bankcard");
    }

    public static void goToXslcoinPage(Context context) {
        UserCenterActivity.go(context, "coin");
    }

    public static void goToXslcoinDetail(Context context) {
        UserCenterActivity.go(context, "coin/detail");
    }
}
