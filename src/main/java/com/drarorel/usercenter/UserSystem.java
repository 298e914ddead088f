/*
 * Tells who is signed in from the user centre's stored id and token, reads profile fields from the
 * stored UserInfo, checks or ends the session over the network with RxJava, and opens the user
 * centre screens by route. A user counts as signed in only with an id above 0 and a non-empty
 * token, so the guest session, saved with id 0, never does. Log-out always clears both stores and
 * broadcasts ACTION_LOGIN_DONE.
 */
package com.drarorel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarorel.usercenter.activities.UserCenterActivity;
import com.drarorel.usercenter.models.NewBaseJsonResult;
import com.drarorel.usercenter.models.user.UserInfo;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.google.gson.JsonObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user centre's facade over the stored user: who is signed in, the profile, the session
 * checks, log-out and the user centre's screens.
 */
public class UserSystem {

    /**
     * Sent locally whenever the user signs in or out.
     */
    public static final String ACTION_LOGIN_DONE = "xsl.usercenter.login.DONE";

    /**
     * Called on the main thread once log-out has cleared the stored user.
     */
    public interface AfterLogoutCallback {
        void afterLogoutData();
    }

    /**
     * Receives the outcome of getUserInfoStatus on the main thread.
     */
    public interface UserInfoStatusCallback {
        void tokenInvalid(String reason);

        void tokenvalid();
    }

    public static boolean hasUserLogin(Context context) {
        return UserInfoSharedPreference.getUserId(context) > 0
                && !UserInfoSharedPreference.getToken(context).isEmpty();
    }

    public static int getUserId(Context context) {
        // Gives 0 whenever hasUserLogin is false, whatever id is stored.
        return hasUserLogin(context) ? UserInfoSharedPreference.getUserId(context) : 0;
    }

    public static String getUserToken(Context context) {
        // Not gated by hasUserLogin, so a guest token is returned too.
        return UserInfoSharedPreference.getToken(context);
    }

    /** The session key; a signed-out user gets a guest key, kept until the next sign-in or out. */
    public static Observable<String> getSessionKeyForUnLoginUser(Context context) {
        if (getUserToken(context).isEmpty()) {
            // Id 0 keeps the guest from counting as signed in, and the random UUID makes each
            // guest key new; a signed-in user's token is never replaced because it is not empty.
            UserInfoSharedPreference.saveSession(context, 0, "guest-" + java.util.UUID.randomUUID());
        }
        // Observable.just emits the token as read here, at call time.
        return Observable.just(getUserToken(context));
    }

    /**
     * Each getter calls this again, so no profile is held in this class.
     */
    private static UserInfo user(Context context) {
        return NewUserInfoSharedPreference.getUserInfo(context);
    }

    public static String getUserMobile(Context context) {
        return user(context).mobile;
    }

    public static String getFullName(Context context) {
        return user(context).name;
    }

    public static String getAvatar(Context context) {
        return user(context).avatar;
    }

    public static String getCompanyName(Context context) {
        UserInfo info = user(context);
        // An absent company gives an empty string rather than null.
        return info.company == null ? "" : info.company.getCompanyName();
    }

    public static String getHospitalName(Context context) {
        return user(context).hospitalName;
    }

    public static String getSchoolName(Context context) {
        return user(context).schoolName;
    }

    public static String getUserOrganizationName(Context context) {
        return user(context).organizationName;
    }

    public static String getDoctorTitleName(Context context) {
        return user(context).titleName;
    }

    public static String getDoctorDepartmentName(Context context) {
        return user(context).departmentName;
    }

    public static int getDoctorDepartmentId(Context context) {
        return user(context).departmentId;
    }

    public static String getStudentDegree(Context context) {
        return user(context).degree;
    }

    public static String getStudentSpeciality(Context context) {
        return user(context).speciality;
    }

    public static int getUserRole(Context context) {
        return user(context).role;
    }

    public static String getUserRoleType(Context context) {
        return user(context).roleType;
    }

    /**
     * The identity audit state, as the certification status value of the server.
     */
    public static Observable<String> getAuthStatus(Context context) {
        // A null reply, or one without certificationStatusValue, maps to "0".
        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                .getUserInfoStatus()
                .lift(new UserCenterHttpRequestOperator<JsonObject>())
                .map(status -> status != null && status.has("certificationStatusValue")
                        ? status.get("certificationStatusValue").getAsString() : "0");
    }

    /**
     * Asks the server whether the stored token still holds: a refused reply means it doesn't; a
     * network failure decides nothing.
     */
    public static void getUserInfoStatus(Activity activity, final UserInfoStatusCallback callback) {
        UserCenterHttpClient.getUserAccountServiceInstance(activity)
                .getUserInfoStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((NewBaseJsonResult<JsonObject> result) -> {
                    // Any one of the three success signs counts as valid; for example, a reply
                    // with result status 200 but isSucceed false still calls tokenvalid.
                    if (result.isSucceed() || result.isResult() || result.getResultStatus() == 200) {
                        callback.tokenvalid();
                    } else {
                        callback.tokenInvalid(result.getReason());
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * Ends the session on the server, then forgets the user whatever the server says, announces
     * the change and calls back on the main thread.
     */
    public static void doLogout(Context context, final AfterLogoutCallback callback) {
        // Keeps only the application context, so the asynchronous request holds no activity and
        // the cleanup still has a valid context after the caller is gone.
        final Context app = context.getApplicationContext();
        UserCenterHttpClient.getUserAccountServiceInstance(app)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> afterLogout(app, callback), e -> afterLogout(app, callback));
    }

    private static void afterLogout(Context context, AfterLogoutCallback callback) {
        // Clears the session before broadcasting, so receivers that call hasUserLogin already see
        // the user signed out.
        UserInfoSharedPreference.clearUserInfo(context);
        NewUserInfoSharedPreference.removeUserInfo(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_DONE));
        // A null callback is allowed; when present, it runs last, after the broadcast.
        if (callback != null) {
            callback.afterLogoutData();
        }
    }

    public static void goToLoginActivity(Activity activity) {
        UserCenterActivity.go(activity, UserCenterActivity.SCREEN_LOGIN);
    }

    public static void goToRegisterActivity(Activity activity) {
        UserCenterActivity.go(activity, UserCenterActivity.SCREEN_REGISTER);
    }

    public static void goToUpdatePasswordActivity(Activity activity) {
        // Route names are plain strings, except login and register, which use UserCenterActivity's
        // constants.
        UserCenterActivity.go(activity, "password");
    }

    public static void goToUpdatePhoneNumber(Activity activity) {
        UserCenterActivity.go(activity, "phone");
    }

    public static void goToUpdateOrBindPhoneNumber(Activity activity) {
        UserCenterActivity.go(activity, "phone/bind");
    }

    public static void goToUserInfoManagerActivity(Activity activity) {
        UserCenterActivity.go(activity, "account");
    }

    public static void goToUserInfoEditActivity(Activity activity) {
        UserCenterActivity.go(activity, "profile");
    }

    public static void goToIdentityAuthActivity(Activity activity) {
        UserCenterActivity.go(activity, "identity");
    }

    public static void goToIdentityAuthActivity(Activity activity, String status, String reason) {
        // Status and reason are URI-encoded, so characters such as & or = cannot split the query;
        // for example, the reason "a&b" is sent as "a%26b".
        UserCenterActivity.go(activity, "identity?status=" + Uri.encode(status) + "&reason=" + Uri.encode(reason));
    }
}
