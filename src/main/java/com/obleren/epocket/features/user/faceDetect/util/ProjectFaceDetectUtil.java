/*
 * Wraps the two server calls around a face verification: getFaceVerPreInfo requests the prepare
 * info that the face SDK needs for a given scene, and getFaceVerStatus asks the server for the
 * verdict after the user has scanned. Both pass the request through throttleFirst,
 * HttpResultOperator and RxUtils.applySchedulers, then hand the outcome to a callback from the
 * caller. Neither keeps state between calls. The prepare call returns its Subscription so the
 * caller can cancel it, while the status call does not.
 */
package com.obleren.epocket.features.user.faceDetect.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obleren.epocket.features.user.faceDetect.model.FaceVerPrepareInfo;
import com.obleren.epocket.features.user.faceDetect.model.FaceVerStatusInfo;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.HttpResultOperator;
import com.obleren.epocket.utils.RxUtils;
import com.obleren.xDesign.XToast;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class ProjectFaceDetectUtil {
    // 扫脸场景
    public static int FACE_COMMON_SCENE = 1;
    public static int FACE_PROJECT_SCENE = 0;

    public static String FORM_PROJECT = "projectPage";
    public static String FORM_PATIENT_DETAIL = "patientDetailPage";

    /**
     * fail carries no reason; when there is error text to show, this class shows it as a toast
     * instead.
     */
    public interface ProjectFaceVerPreInfoCallBack {
            void success(FaceVerPrepareInfo faceVerPreInfo);
            void fail();
    }

    /**
     * 获取人脸识别用户信息
     */
    public static Subscription getFaceVerPreInfo(Activity mActivity, int scene, final ProjectFaceVerPreInfoCallBack callBack){
        JSONObject params = new JSONObject();
        params.put("scene",scene);
        // throttleFirst passes the first emission and drops any further ones that arrive within
        // the next second.
        return EPocketHttpService.getUasApi()
                .getFaceVerPrepareInfo(params)
                .throttleFirst(1, TimeUnit.SECONDS)
                .lift(new HttpResultOperator<FaceVerPrepareInfo>())
                .compose(RxUtils.<FaceVerPrepareInfo>applySchedulers())
                .subscribe(new Action1<FaceVerPrepareInfo>() {
                    @Override
                    public void call(FaceVerPrepareInfo faceVerPrepareInfo) {
                        callBack.success(faceVerPrepareInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toast is skipped when there is no Activity, when it is finishing or
                        // destroyed, or when the error has no message; fail is called in every
                        // case.
                        if (mActivity != null
                                && !mActivity.isFinishing()
                                && !mActivity.isDestroyed()
                                &&!TextUtils.isEmpty(throwable.getMessage())) {
                            XToast.makeText(mActivity, throwable.getMessage()).show();
                        }
                        callBack.fail();
                    }
                });
    }

    /**
     * 人脸识别刷脸后查询通过结果
     */
    public static void getFaceVerStatus(FaceVerPrepareInfo faceVerPrepareInfo,
                                        final TCFaceDetectServerUtils.FaceDetectCallback callback) {

        // The request carries the prepare info's id and agreement number, so this call has to
        // follow a successful getFaceVerPreInfo and use that same object.
        EPocketHttpService.getUasApi()
                .getFaceVerResult(faceVerPrepareInfo.getId(),faceVerPrepareInfo.getAgreementNo(),1)
                .throttleFirst(1, TimeUnit.SECONDS)
                .lift(new HttpResultOperator<FaceVerStatusInfo>())
                .compose(RxUtils.<FaceVerStatusInfo>applySchedulers())
                .subscribe(new Action1<FaceVerStatusInfo>() {
                    @Override
                    public void call(FaceVerStatusInfo faceVerStatusInfo) {
                        if (faceVerStatusInfo != null) {
                            // Only status 1 counts as passed; any other status sends the server's
                            // reason to the callback.
                            if (faceVerStatusInfo.getStatus() == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onFailed(faceVerStatusInfo != null ? faceVerStatusInfo.getReason() : "刷脸失败");
                            }
                        } else {
                            callback.onFailed(faceVerStatusInfo != null ? faceVerStatusInfo.getReason() : "刷脸失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or operator errors fall back to the fixed failure text when
                        // their message is null or empty.
                        callback.onFailed(!TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "刷脸失败");
                    }
                });

    }

}
