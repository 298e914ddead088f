/*
 * Declares two Retrofit endpoints for face verification. The prepare call posts a JSON body and
 * returns preparation info. The result call then queries by id, uid and channelId.
 */
package com.obleren.epocket.network.api;

import com.alibaba.fastjson.JSONObject;
import com.obleren.epocket.features.user.faceDetect.model.FaceVerPrepareInfo;
import com.obleren.epocket.features.user.faceDetect.model.FaceVerStatusInfo;
import com.obleren.epocket.network.http.HttpResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Calls are expected in order: prepare, then result for the same verification.
 */
public interface UasService {

    /**
     * 获取刷脸的参数信息
     *
     * @param body referer 推荐传入当前的网站的当前页面的 URL
     * @return
     */
    @POST("/passport/default/face/verification/prepare")
    Observable<HttpResult<FaceVerPrepareInfo>> getFaceVerPrepareInfo(@Body JSONObject body);

    /**
     * 获取刷脸结果
     *
     * @param id
     * @param uid
     * @param channelId
     * @return
     */
    @GET("/passport/default/face/verification/result")
    Observable<HttpResult<FaceVerStatusInfo>> getFaceVerResult(@Query("id") long id, @Query("uid") String uid, @Query("channelId") int channelId);
}
