package com.drarorel.usercenter.network.services;

import com.drarorel.usercenter.models.BasicInfo.ClientInfo;
import com.drarorel.usercenter.models.NewBaseJsonResult;
import com.drarorel.usercenter.models.ResultStatusResult;
import com.drarorel.usercenter.models.register.RegisterInfo;
import com.drarorel.usercenter.models.update.AccountInfo;
import com.drarorel.usercenter.models.update.HospitalInfo;
import com.drarorel.usercenter.models.update.PasswordInfo;
import com.drarorel.usercenter.models.update.SchoolInfo;
import com.drarorel.usercenter.models.user.Account;
import com.drarorel.usercenter.models.user.Profile;
import com.drarorel.usercenter.models.user.UserInfo;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit interface; each call returns a cold Observable, so nothing is sent until subscription
 * and every new subscription sends the request again. Paths beginning with "/" resolve against the
 * host of the base URL and drop any path the base URL has, while verifyInviteCode posts to the
 * whole address that its caller gives. Path values are URL-encoded before substitution,
 * so an account containing "@" or "/" stays a single segment rather than splitting the path. Calls
 * typed with the raw NewBaseJsonResult carry no data type, so their data is only useful as a
 * success flag and reason; uploadAvatar maps no response model, so its caller learns only success
 * or failure. Query parameters passed as null are left out of the URL.
 */
public interface UserAccountService {

	/**
	 * 登录
	 *
	 * @param loginInfo 含有账号信息
	 * @return 成功失败的反馈信息
	 */
	@POST("/passport/default/login")
	Observable<NewBaseJsonResult<String>> doLogin(@Body HashMap<String, String> loginInfo);

	/**
	 * 注册
	 *
	 * @param registerAuto 含有注册信息
	 * @return 成功失败的反馈信息
	 */
	@POST("/passport/default/signup/mobile/auto/login")
	Observable<NewBaseJsonResult<String>> doRegisterWithAutoLogin(@Body RegisterInfo registerAuto);

	/**
	 * 获取手机验证码
	 *
	 * @param scene 业务类型 default smsLogin register
	 * @param type 初始类型
	 * @param account userId/mobile/email
	 */
	@POST("/passport/default/captcha/{scene}/{captchaType}/{account}")
	Observable<NewBaseJsonResult<String>> getCaptcha(@Path("scene") String scene, @Path("captchaType") String type, @Path("account") String account);
	
    /**
     * 获取手机验证码
     * 
     * @param scene smsLogin
     * @param captchaType mobile
     * @param account 手机号
     */
	@POST("/passport/default/captcha/{scene}/{captchaType}/{account}")
    Observable<NewBaseJsonResult<String>> getCaptchaNew(@Path("scene") String scene,
                                                              @Path("captchaType") String captchaType,
                                                              @Path("account") String account,
                                                              @Query("verificationCode") String verificationCode,
                                                              @Query("randomString") String randomString,
                                                              @Query("captchaChannel") String captchaChannel,
                                                              @Query("captchaAppId") String captchaAppId,
                                                              @Query("projectId") String projectId);
	/**
	 * 认证用户
	 * 
	 * @param part 认证信息例如：name/education/sex/hospital/department/title/id_card_front_side/id_card_reverse_side/
	 * doctor_identity_photo/sourceCode
	 * @return 成功失败的反馈信息
	 */
	@Multipart
	@POST("/profile/default/audit/doctor")
	Observable<NewBaseJsonResult> authenticateUser(@PartMap Map<String, RequestBody> part);

	/**
	 * 添加新的账号信息 （手机，邮箱）
	 * 
	 * @param type mobile/email
	 * @return 成功失败的反馈信息
	 */
	@PUT("/passport/default/account/{type}")
	Observable<NewBaseJsonResult> addAccountInfo(@Path("type") String type, @Body AccountInfo info);

	/**
	 * 注销
	 */
	@DELETE("/passport/default/logout")
	Observable<NewBaseJsonResult> logout();

	/**
	 * 上传用户头像
	 */
	@Multipart
	@POST("/profile/default/avatar")
	Observable<Void> uploadAvatar(@Part MultipartBody.Part fileBody);

	/**
	 * 修改用户密码
	 * 
	 * @return 成功失败的反馈信息
	 */
	@POST("/passport/default/password")
	Observable<NewBaseJsonResult> changePassword(@Body PasswordInfo info);

	/**
	 * 对用户密码进行初始化
	 * 
	 * @return 成功失败的反馈信息
	 */
	@PUT("/passport/default/password")
	Observable<NewBaseJsonResult> resetPassword(@Body PasswordInfo info);

	/**
	 * 获取注册用户的信息
	 * 
	 * @return 反馈信息
	 */
	@GET("/passport/default/account/")
	Observable<NewBaseJsonResult<List<Account>>> getAccountInfo();

	/**
	 * 获取全量的用户信息
	 * 
	 * @return UserInfo
	 */
	@GET("/profile/default/user/{data_types}")
	Observable<NewBaseJsonResult<UserInfo>> getUserInfoByTypes(@Path("data_types") String type);

	/**
	 * Wrapped in Response so the caller can read the HTTP status and headers; a non-2xx reply then
	 * arrives through onNext with a null body instead of through onError.
	 */
	@GET("/profile/default/user/_profile")
	Observable<Response<NewBaseJsonResult<UserInfo>>> getUserProfile();

	/**
	 * 重新修改用户的基本信息
	 *
	 * @return NewBaseJsonResult
	 */
	@POST("/profile/default/user/_profile")
	Observable<NewBaseJsonResult> updateUserProfile(@Body Profile profile);

	/**
	 * 重新修改用户的学校信息
	 *
	 * @return NewBaseJsonResult
	 */
	@POST("/profile/default/user/_school")
	Observable<NewBaseJsonResult> updateSchoolInfo(@Body List<SchoolInfo> educations);

	/**
	 * 重新修改用户的医院信息
	 *
	 * @return NewBaseJsonResult
	 */
	@POST("/profile/default/user/_hospital")
	Observable<NewBaseJsonResult> updateHospitalInfo(@Body List<HospitalInfo> hospital_experiences);

	/**
	 * Send basic info and push token to server
	 * 
	 * @param clientInfo used to reigster clientid+name
	 */
	@POST("/passport/default/context")
	Observable<NewBaseJsonResult<String>> bindDevice(@Body ClientInfo clientInfo);

	/**
	 * 升级账号时用
	 * 
	 * @param type email/mobile
	 */
	@POST("/passport/default/account/{type}")
	Observable<NewBaseJsonResult> updateAccountInfo(@Path("type") String type, @Body AccountInfo info);

	/**
	 * Check whether the current token is still valid
	 */
	@GET("/passport/default/token/isvalid")
	Observable<ResultStatusResult> isTokenvalid();

	/**
	 * Clean the bind info and push token
	 */
	@DELETE("/passport/default/logout/{deviceId}/{appName}")
	Observable<NewBaseJsonResult> ubBindDevice(@Path("deviceId") String deviceId, @Path("appName") String appName);

	/**
	 * 查询用户信息的认证状态
	 */
	@GET("/profile/default/user/info/status")
	Observable<NewBaseJsonResult<JsonObject>> getUserInfoStatus();

	/**
	 * 检测验证码是否有效
	 * 
	 * @param account
	 *            userId/mobile/email
	 * @param type
	 *            mobile/email
	 * @param scene
	 *            login/register/change/reset/bind
	 * @param code
	 *            验证码
	 * @return NewBaseJsonResult
	 */
	@PUT("/passport/default/captcha/validate/{account}/{type}/{scene}/{code}")
	Observable<NewBaseJsonResult> captchaValidate(@Path("account") String account, @Path("type") String type, @Path("scene") String scene,
			@Path("code") String code, @Query("projectId") String projectId);
	/**
	 * 邀请码验证
	 *
	 * @param code 邀请码
	 */
	@FormUrlEncoded
	@POST
	Observable<ResponseBody> verifyInviteCode(
			@Url String url,
			@Field("sessionKey") String sessionKey,
			@Field("inviteCode") String code,
			@Field("deviceId") String deviceId,
			@Field("deviceIdMix") String deviceIdMix,
			@Field("appName") String appName);

}
