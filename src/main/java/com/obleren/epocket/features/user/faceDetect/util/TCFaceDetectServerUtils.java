/*
 * Runs a whole face verification for a caller: it fetches prepare info from the server, starts the
 * face SDK with it, then confirms the result with the server before reporting to a
 * FaceDetectCallback. Control passes from openCloudFaceService to getFaceDetectInfo. A successful
 * prepare-info call logs a start event and calls openService, which initialises the SDK, and only
 * a successful login opens the verify screen. A passing SDK result triggers
 * ProjectFaceDetectUtil.getFaceVerStatus, which makes the final onSuccess or onFailed call, while
 * each failure along the way calls onFailed directly. The SDK singleton is released after each
 * finish and each login failure.
 */
package com.obleren.epocket.features.user.faceDetect.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.features.user.faceDetect.model.FaceVerPrepareInfo;
import com.obleren.xDesign.XToast;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TCFaceDetectServerUtils {
    private static final String TAG = TCFaceDetectServerUtils.class.getSimpleName();
    /**
     * Page names for the source and targetPage arguments; whatever strings are passed there are
     * copied into the "page" and "target_page_name" fields of both analytics events.
     */
    public static final String SOURCE_PAGE_FACE_RESULT = "人脸识别结果页";
    public static final String SOURCE_PAGE_FACE = "人脸识别页面";
    public static final String TARGET_PAGE_PROJECT = "项目首页";
    public static final String TARGET_PAGE_CERT = "项目门禁页面";
    public static final String TARGET_PAGE_USER_CENTER = "我的页面";
    public static final String TARGET_PAGE_FACE_PATIENT = "患者详情页";

    /**
     * Scene numbers that are passed through to the prepare-info request as "scene".
     */
    public static final int FACE_SCENE_PROJECT = 0;
    public static final int FACE_SCENE_COMMON = 1;

    /**
     * Each branch shown ends a run with a single call to onFailed or onSuccess; onSuccess is
     * reached only when both the SDK result and the server status report success.
     */
    public interface FaceDetectCallback {
        void onFailed(String reason);

        void onSuccess();
    }

    /**
     * Variant without a CompositeSubscription: the prepare-info request is not registered
     * anywhere, so the caller cannot cancel it.
     */
    public static void openCloudFaceService(final String source, final Context context, int scene,
                                            final String targetPage,final FaceDetectCallback callback) {

        getFaceDetectInfo(source, context, scene, targetPage, null, callback);
    }

    public static void openCloudFaceService(final String source, final Context context, int scene,
                                            final String targetPage, final CompositeSubscription mCompositeSubscription,
                                            final FaceDetectCallback callback) {

        getFaceDetectInfo(source, context, scene, targetPage, mCompositeSubscription, callback);
    }


    /**
     * A non-Activity context leaves activity null, so prepare-info errors are not toasted. When
     * prepare info cannot be fetched, callback.onFailed is invoked.
     */
    public static void getFaceDetectInfo(final String source, final Context context, int scene, final String targetPage,
                                          final CompositeSubscription mCompositeSubscription,
                                          final FaceDetectCallback callback) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Prepare info has to arrive before the SDK can start, because every InputData field and
        // both tracking events are taken from it.
        Subscription subscriptionRefresh = ProjectFaceDetectUtil.getFaceVerPreInfo(activity, scene,
                new ProjectFaceDetectUtil.ProjectFaceVerPreInfoCallBack() {
                    @Override
                    public void success(FaceVerPrepareInfo faceVerPrepareInfo) {
                        trackFaceStart(source, faceVerPrepareInfo.getOpenApiUserId(), faceVerPrepareInfo.getAgreementNo(),targetPage);
                        openService(source, context, faceVerPrepareInfo, targetPage, callback);
                    }

                    @Override
                    public void fail() {
                        // The server's own error text is not forwarded; the callback always gets
                        // this fixed message here.
                        callback.onFailed("人脸识别失败");
                    }
                });
        // Registering the request lets whoever owns the composite unsubscribe it, after which the
        // prepare-info callbacks no longer fire.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscriptionRefresh);
        }
    }

    public static void openService(final String source, final Context context, final FaceVerPrepareInfo mFaceVerPrepareInfo,
                                    final String targetPage, final FaceDetectCallback modeCallback) {

        // agreementNo serves as the SDK order number, the same value logged as service_order_id
        // and later sent to getFaceVerResult. The constructor takes positional arguments, so the
        // getter order must match its parameters.
        Bundle inputData = new Bundle();
        // 用户信息，包括faceId,orderNo,nonce,userId,版本号 sign
        inputData.putSerializable("inputData",
                new WbCloudFaceVerifySdk.InputData(
                        mFaceVerPrepareInfo.getFaceId(),
                        mFaceVerPrepareInfo.getAgreementNo(),
                        mFaceVerPrepareInfo.getOpenApiAppId(),
                        mFaceVerPrepareInfo.getOpenApiAppVersion(),
                        mFaceVerPrepareInfo.getOpenApiNonce(),
                        mFaceVerPrepareInfo.getOpenApiUserId(),
                        mFaceVerPrepareInfo.getOpenApiSign(),
                        FaceVerifyStatus.Mode.GRADE,
                        mFaceVerPrepareInfo.getKeyLicence()));


        // 语言
        inputData.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");

        // 颜色模式
        inputData.putString("colorMode", "custom");

        // 屏幕方向
        inputData.putBoolean("isLandscape", false);


        // 比对类型
        inputData.putString("compareType", "idCard");

        // 是否开启刷脸 log
        inputData.putBoolean("isEnableLog", true);

        // initSdk logs in with the Bundle first; only onLoginSuccess goes on to open the
        // verification screen, so a login failure never reaches onFinish.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, inputData, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // 登录成功后的回调
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new WbCloudFaceVerifyResultListener() {
                    @Override
                    // 识别结果的回调
                    public void onFinish(WbFaceVerifyResult result) {
                        // A null result reports failure without logging an end event.
                        if (result != null) {
                            if (result.isSuccess()) {
                                // A passing SDK result is logged as success but is not final: the
                                // server status query decides which callback method runs.
                                trackFaceEnd(source, mFaceVerPrepareInfo.getOpenApiUserId(),
                                        mFaceVerPrepareInfo.getAgreementNo(),targetPage,true,"","","");
                                ProjectFaceDetectUtil.getFaceVerStatus(mFaceVerPrepareInfo, modeCallback);
                            } else {
                                WbFaceError error = result.getError();
                                // Without a WbFaceError, the user-facing text and the reason fall
                                // back to the fixed failure message and the code becomes an empty
                                // string; tips is what the callback receives.
                                String tips = error != null ? error.getDesc() : "人脸识别失败";
                                String reason = error != null ? error.getReason() : "人脸识别失败";
                                String code = error != null ? error.getCode() : "";
                                trackFaceEnd(source, mFaceVerPrepareInfo.getOpenApiUserId(),
                                        mFaceVerPrepareInfo.getAgreementNo(),targetPage,false,code,tips,reason);
                                modeCallback.onFailed(tips);
                            }
                        } else {
                            modeCallback.onFailed("刷脸失败");
                        }
                        // 无论成功与否，都需要执行 release
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // Login failure is tracked, toasted and reported to the FaceDetectCallback.
                // The SDK is still released afterwards.
                String tips = error != null ? error.getDesc() : "人脸识别初始化失败";
                String reason = error != null ? error.getReason() : "人脸识别初始化失败";
                String code = error != null ? error.getCode() : "";
                // Uses the same null-error fallbacks as onFinish, but with an
                // initialisation-failure message.
                trackFaceEnd(source, mFaceVerPrepareInfo.getOpenApiUserId(),
                        mFaceVerPrepareInfo.getAgreementNo(),targetPage,false,code,tips,reason);

                // 登录失败的回调
                if (error != null) {
                    // The toast shows the raw description. A null error toasts a login-specific
                    // text that differs from the tips sent to the callback.
                    XToast.makeText(context, error.getDesc()).show();
                } else {
                    XToast.makeText(context, "登录刷脸sdk失败").show();
                }
                // Release comes before onFailed, so a callback that retries at once starts from a
                // released SDK.
                WbCloudFaceVerifySdk.getInstance().release();
                modeCallback.onFailed(tips);
            }
        });
    }


    /**
     * Logs face_recognition_start through MobclickAgent. A null user id, order id or target page
     * becomes an empty string, while source is stored as given; for example, user_id null and
     * service_order_id "A1" are logged as "" and "A1".
     */
    public static void trackFaceStart(String source, String user_id, String service_order_id, String target_page_name) {
        Map<String, String> map = new HashMap<>();
        map.put("page", source);   // 来源，指从哪里跳到刷脸界面
        map.put("description", "开始人脸识别");                       // 默认“开始人脸识别”
        map.put("user_id", user_id == null ? "" : user_id);           // 用户id
        map.put("service_provider",  "腾讯云");                       // 默认“腾讯云”
        map.put("service_order_id", service_order_id == null ? "" : service_order_id);  // 服务订单号，即agreementNo
        map.put("target_page_name", target_page_name == null ? "" : target_page_name);  // 目标页面名称
        MobclickAgent.onEvent(null, "face_recognition_start", map);
    }

    /**
     * Logs face_recognition_done with the same base fields as trackFaceStart plus a success or
     * failure label. errorCode, message and reason are stored unchanged, and the success path
     * passes empty strings for all three.
     */
    public static void trackFaceEnd(String source, String user_id, String service_order_id, String target_page_name,
                                    boolean result, String errorCode, String message, String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("page", source);
        map.put("description", "完成人脸识别");                       // 默认“完成人脸识别”
        map.put("user_id", user_id == null ? "" : user_id);           // 用户id
        map.put("service_provider", "腾讯云");
        map.put("service_order_id", service_order_id == null ? "" : service_order_id);  // 服务订单号，即agreementNo
        map.put("target_page_name", target_page_name == null ? "" : target_page_name);

        map.put("result", result ? "成功" : "失败");                    // 识别结果
        map.put("errorCode", errorCode);   // 错误码
        map.put("message", message);      // 错误信息
        map.put("reason", reason);       // 错误描述
        MobclickAgent.onEvent(null, "face_recognition_done", map);
    }
}
