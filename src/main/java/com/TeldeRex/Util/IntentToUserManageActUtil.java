/*
 * Opens the user-management screens. Login and register both start LoginActivity for a result, the
 * password change goes through the user centre, and the specialty list starts without a result.
 */
package com.TeldeRex.Util;

import android.app.Activity;
import android.content.Intent;

import com.TeldeRex.LoginActivity;
import com.TeldeRex.SpecialClass.NewNewSpecialListActivity;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.drarorel.usercenter.UserSystem;

/**
 * 打开用户管理的页面
 */
public class IntentToUserManageActUtil {

    /**
     * Request code for the login screen; the caller's onActivityResult receives it when
     * LoginActivity finishes.
     */
    public static final int REQUEST_LOGIN = 1001;

    public static void IntentToLoginAct(Activity activity, SessionKeyBuildInfoVO sessionKeyInfo) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // SessionKeyBuildInfoVO is Serializable, so it travels in the intent under the key
        // "sessionKeyInfo".
        intent.putExtra("sessionKeyInfo", sessionKeyInfo);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /** 注册与登录是同一页面 */
    public static void IntentToRegisterAct(Activity activity, SessionKeyBuildInfoVO sessionKeyInfo) {
        IntentToLoginAct(activity, sessionKeyInfo);
    }

    /** 修改密码：用户中心的页面 */
    public static void IntentToUpdatePasswordActivity(Activity activity) {
        UserSystem.goToUpdatePasswordActivity(activity);
    }

    public static void IntentToSpecialListV2Activity(Activity activity) {
        activity.startActivity(new Intent(activity, NewNewSpecialListActivity.class));
    }
}
