/*
 * Wraps the user-center library for the rest of the app. Login state, tokens, device and channel
 * ids, profile fields and navigation to account screens are mostly one-line delegations to
 * UserSystem and helper classes. Each is passed the application context captured once in the
 * private constructor. The few methods with logic choose which organization name or profile text
 * to show from the stored role type, falling back to the numeric role when the type is empty.
 * Others build request header maps, or react to an invalid token by clearing stored user data and
 * broadcasting a logout.
 */
package com.obleren.epocket.repository;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.DeviceUniqueUtil;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.models.user.Audit;
import com.drarorel.usercenter.models.user.Company;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.meituan.android.walle.WalleChannelReader;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.storage.EPocketUserStorage;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class UserRepository {
    /**
     * Application context taken from EPocketApplicationDelegate when the singleton is built; every
     * delegating call below passes it on.
     */
    private Application application;

    /**
     * Extra key under which checkUserInfoStatus puts the server's error message in the logout
     * broadcast.
     */
    public static final String  INTENT_LOGIN_TOAST = "loginToast";

    // 医生
    public static final int ROLE_OF_DOCTOR = 200;
    // 学生
    public static final int ROLE_OF_STUDENT = 100;
    // 公司
    public static final int ROLE_OF_COMPANY = 10000;
    // 医代
    public static final int ROLE_OF_CRA = 300;

    /**
     * Role type values compared with UserSystem.getUserRoleType; the hospital value has no case of
     * its own and is handled by the default branches.
     */
    public static final String ROLE_TYPE_HOSPITAL ="_hospital";
    public static final String ROLE_TYPE_SCHOOL="_school";
    public static final String ROLE_TYPE_COMPANY="_company";

    public static final int FACE_VERIFICATION_NOTHING = 0;
    public static final int FACE_VERIFICATION_SUCCESS = 1;
    public static final int FACE_VERIFICATION_FAIL = 2;

    public static final int CERT_OF_NOTHING = 0;
    public static final int CERT_OF_SUCCESS = 1;
    public static final int CERT_OF_FAIL = 2;

    private UserRepository(){
        application = EPocketApplicationDelegate.getInstance();
    }


    /**
     * 内部类，实现单例模式的另一种写法
     * 利用 ClassLoader 的加载机制，达到同步的效果，线程安全
     */
    private static class UserRepositoryHandler{
        public static final UserRepository INSTANCE = new UserRepository();
    }

    public static UserRepository getInstance() {
        return UserRepositoryHandler.INSTANCE;
    }


    public boolean isLogin() {
        return UserSystem.hasUserLogin(application);
    }

    public boolean isLogout() {
        return !isLogin();
    }

    public String getSessionKey() {
        return UserSystem.getUserToken(application);
    }

    public String getSecurityId() {
        return UserCenterUtil.getSecurityId(application);
    }

    public String getUserAgent() {
        return UserCenterUtil.getUserAgent(application);
    }

    public String getTraceId() {
        return UserCenterUtil.getTraceId();
    }

    public int getDoctorDepartmentId() {
        return UserSystem.getDoctorDepartmentId(application);
    }

    public int getUserId() {
        return UserSystem.getUserId(application);
    }

    public String getDeviceId() {
        return DeviceUniqueUtil.getDeviceUniqueInfo(application);
    }



   /**
    * Returns the second colon-separated field of the channel string, e.g. "x:y" gives "y"; a
    * string with no colon, or any failure while reading it, is logged and yields an empty string.
    */
   public String getChannelName(){
        String channelName = "";
        try {
            channelName = WalleChannelReader.getChannel(application).split(":")[1];
        }catch(Exception e){
            e.printStackTrace();
        }
        return channelName;
    }




    /**
     * Each raw status string from UserSystem is converted to Audit.AuthStatus through fromValue as
     * it arrives.
     */
    public Observable<Audit.AuthStatus> getAuthStatus() {
        return UserSystem.getAuthStatus(application).map(new Func1<String, Audit.AuthStatus>() {
            @Override
            public Audit.AuthStatus call(String value) {
                return Audit.AuthStatus.fromValue(value);
            }
        });
    }

    /**
     * Returns the same device value as getDeviceId.
     */
    public String getDeviceTicket() {
        return DeviceUniqueUtil.getDeviceUniqueInfo(application);
    }

    public Observable<String> getSessionKeyRealTime() {
        Observable<String> sessionKeyObservable = UserSystem.getSessionKeyForUnLoginUser(application);
        // When UserSystem supplies no observable, the currently stored token is wrapped in a
        // one-item observable, so callers always receive a non-null stream.
        return sessionKeyObservable == null ? Observable.just(getSessionKey()) : sessionKeyObservable;
    }

    public String getMobile() {
        return UserSystem.getUserMobile(application);
    }

    public void goToLoginActivity(Activity activity) {
        UserSystem.goToLoginActivity(activity);
    }

    public void goToRegisterActivity(Activity activity) {
        UserSystem.goToRegisterActivity(activity);
    }

    public void goToUpdatePasswordActivity(Activity activity) {
        UserSystem.goToUpdatePasswordActivity(activity);
    }

    public void goToUpdatePhoneNumberActivity(Activity activity) {
        UserSystem.goToUpdatePhoneNumber(activity);
    }

    public void goToUpdateOrBindPhoneNumberActivity(Activity activity) {
        UserSystem.goToUpdateOrBindPhoneNumber(activity);
    }

    public void doLogout(Context context, UserSystem.AfterLogoutCallback callback) {
        UserSystem.doLogout(context, callback);
    }

    public void goToUserInfoManagerActivity(Activity activity) {
        UserSystem.goToUserInfoManagerActivity(activity);
    }

    /**
     * A non-empty role type decides first: the company type gives the company name, the school
     * type the school name, and any other value, the hospital type included, the hospital name.
     * With no role type the numeric role decides: 100 gives the school name, 10000 or 300 the
     * company name, and anything else, 200 included, the hospital name.
     */
    public String getDepartName() {

        String departName = "";
        String userRoleType = UserSystem.getUserRoleType(application);

        if (!TextUtils.isEmpty(userRoleType)) {

            switch (userRoleType) {
                case ROLE_TYPE_COMPANY:
                    departName = getCompanyName();
                    break;
                case ROLE_TYPE_SCHOOL:
                    departName = getSchoolName();
                    break;
                default:
                    //兼容旧版roleType
                    departName = getHospitalName();
                    break;
            }

        } else {

            int userRole = UserSystem.getUserRole(application);

            if (userRole == ROLE_OF_STUDENT) {
                //学生
                departName = getSchoolName();
            } else if (userRole == ROLE_OF_COMPANY || userRole == ROLE_OF_CRA) {
                //兼容原有的COMPANY=10000
                departName = getCompanyName();
            } else {
                departName = getHospitalName();
            }

        }
        return departName;
    }

    /**
     * Builds a two-line text split by "\n", with title and unit on the first line and the
     * organization on the second. The branch is chosen by the same rule as getDepartName, and the
     * company, student and doctor branches are repeated unchanged in the numeric-role fallback.
     */
    public String getUserProfile() {
        String userProfile = "";

        //先根据 roleType 判断是 _company、_school 还是 _hospital；
        //没有 roleType 时按 userRole 判断

        String userRoleType = UserSystem.getUserRoleType(application);

        if (!TextUtils.isEmpty(userRoleType)) {

            switch (userRoleType) {

                case ROLE_TYPE_COMPANY:
                    Company company = NewUserInfoSharedPreference.getCompany(application);
                    // With no stored company record the whole profile is an empty string, returned
                    // early.
                    if (company == null)
                        return "";

                    if (company.getTitle() != null && !TextUtils.isEmpty(company.getTitle().getName())) {
                        userProfile += company.getTitle().getName();
                    }

                    // Uses the last entry of the department list: with departments [A, B] and
                    // title "Manager", the first line reads "Manager / B". With an empty title the
                    // line starts with " / ".
                    if (company.getDepartments() != null && company.getDepartments().size() != 0 && !TextUtils.isEmpty(company.getDepartments().get(company.getDepartments().size()-1).getName())) {
                        userProfile += " / " + company.getDepartments().get(company.getDepartments().size()-1).getName();
                    }

                    // The newline is added even when title and department are both empty, so the
                    // result then begins with "\n" followed by the company name.
                    userProfile += "\n";

                    if (!TextUtils.isEmpty(company.getCompanyName())) {
                        userProfile += company.getCompanyName();
                    }

                    break;

                case ROLE_TYPE_SCHOOL:
                    String studentDegree = UserSystem.getStudentDegree(application);
                    String studentSpeciality = UserSystem.getStudentSpeciality(application);
                    String schoolName = getSchoolName();

                    // Format is "degree / speciality\nschool", joined without checking any part
                    // for emptiness.
                    userProfile = studentDegree + " / " + studentSpeciality + "\n" + schoolName;
                    break;

                default:

                    String doctorTitleName = UserSystem.getDoctorTitleName(application);
                    // The " / " separator appears only when a doctor title exists; without one the
                    // first line is just the department name, e.g. "Cardiology\nCity Hospital".
                    if (!TextUtils.isEmpty(doctorTitleName)) {
                        userProfile = doctorTitleName + " / ";
                    }

                    String doctorDepartmentName = getDoctorDepartmentName();
                    userProfile += doctorDepartmentName + "\n";

                    String hospitalName = getHospitalName();
                    userProfile += hospitalName;

                    break;
            }


        } else {

            int userRole = UserSystem.getUserRole(application);

            if (userRole == ROLE_OF_STUDENT) {
                String studentDegree = UserSystem.getStudentDegree(application);
                String studentSpeciality = UserSystem.getStudentSpeciality(application);
                String schoolName = getSchoolName();

                userProfile = studentDegree + " / " + studentSpeciality + "\n" + schoolName;
            } else if (userRole == ROLE_OF_COMPANY || userRole == ROLE_OF_CRA) {
                //兼容原有的COMPANY=10000
                Company company = NewUserInfoSharedPreference.getCompany(application);
                if (company == null)
                    return "";

                if (company.getTitle() != null && !TextUtils.isEmpty(company.getTitle().getName())) {
                    userProfile += company.getTitle().getName();
                }

                if (company.getDepartments() != null && company.getDepartments().size() != 0 && !TextUtils.isEmpty(company.getDepartments().get(company.getDepartments().size()-1).getName())) {
                    userProfile += " / " + company.getDepartments().get(company.getDepartments().size()-1).getName();
                }

                userProfile += "\n";

                if (!TextUtils.isEmpty(company.getCompanyName())) {
                    userProfile += company.getCompanyName();
                }
            } else {
                String doctorTitleName = UserSystem.getDoctorTitleName(application);
                if (!TextUtils.isEmpty(doctorTitleName)) {
                    userProfile = doctorTitleName + " / ";
                }

                String doctorDepartmentName = getDoctorDepartmentName();
                userProfile += doctorDepartmentName + "\n";

                String hospitalName = getHospitalName();
                userProfile += hospitalName;
            }
        }

        return userProfile;
    }


    public String getDoctorDepartmentName() {
        return UserSystem.getDoctorDepartmentName(application);
    }

    public String getFullName() {
        return UserSystem.getFullName(application);
    }

    public String getCompanyName() {
        return UserSystem.getCompanyName(application);
    }

    public String getHospitalName() {
        return UserSystem.getHospitalName(application);
    }

    public String getSchoolName(){
        return UserSystem.getSchoolName(application);
    }

    public String getUserOrganizationName() {
        return UserSystem.getUserOrganizationName(application);
    }

    public int getUserRole() {
        return UserSystem.getUserRole(application);
    }

    public void goToIdentityAuthActivity(Context context, String operation_status, String status) {
        // Precondition: context must be an Activity, otherwise the cast throws ClassCastException.
        UserSystem.goToIdentityAuthActivity((Activity) context, operation_status, status);
    }

    public void goToIdentityAuthActivity(Activity context) {
        // Opens the same screen with the fixed arguments "0" and an empty status.
        UserSystem.goToIdentityAuthActivity(context, "0", "");
    }

    /**
     * Asks UserSystem for the user info status with the given activity; only the invalid-token
     * callback does work, and the valid case does nothing.
     */
    public static void checkUserInfoStatus(final Activity activity) {
        UserSystem.getUserInfoStatus(activity, new UserSystem.UserInfoStatusCallback() {
            @Override
            public void tokenInvalid(final String errorMsg) {
                // Both stored user-info copies are cleared before the broadcast is sent, so
                // receivers handling it find no old user info in either store.
                NewUserInfoSharedPreference.removeUserInfo(activity);
                UserInfoSharedPreference.clearUserInfo(activity);
                Intent logoutIntent = new Intent("com.Aprocotforest.ACTION_LOGIN_OUT");
                logoutIntent.putExtra(INTENT_LOGIN_TOAST, errorMsg);
                // Sent through LocalBroadcastManager, so only receivers registered for this action
                // inside the app process get it, with the error message under INTENT_LOGIN_TOAST.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(logoutIntent);

                // The stored invite code is blanked as well.
                EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "");
            }

            @Override
            public void tokenvalid() {
            }
        });
    }
    /**
     * 获取用户登录信息，包括userAgent、userId、userToken、securityId、env、appName
     * @param skipEnv 是否活得当前环境接口环境信息，指定为true会跳过env及appName
     * @return
     */
    public Map<String, String> getUserHeader(boolean skipEnv) {
        // The four identity entries are always present; env and appName are added only when
        // skipEnv is false.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userAgent", UserCenterUtil.getUserAgent(application));
        headers.put("userId", String.valueOf(UserCenterUtil.getUserId(application)));
        headers.put("userToken", UserCenterUtil.getUserToken(application));
        headers.put("securityId", UserCenterUtil.getSecurityId(application));
        if (!skipEnv) {
            // Only the exact environment name "PRODUCTION" maps to "PRODUCT"; every other
            // environment is sent as "PUBLISH".
            headers.put("env", PropertyUtil.getEnvironment().equals("PRODUCTION") ? "PRODUCT" : "PUBLISH");
            headers.put("appName", PackageUtil.getAppName(application));
        }
        return headers;
    }
}
