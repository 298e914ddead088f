package com.obleren.epocket.network.api;

import com.alibaba.fastjson.JSONObject;
import com.obleren.epocket.features.user.userInfo.model.UserInfoModifyDrugFav;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResult;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;
import com.obleren.epocket.network.http.HttpResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 收藏相关的后台接口
 */

public interface EpocketUserInfoApi {

    /**
     * 历史访问的类型
     *
     * @return 所有类型,包括子类型
     */
    @GET("/api/view/history/category")
    Observable<HttpResult<List<UserInfoType>>> getViewHistoryType();


    /**
     * 历史访问的内容
     *
     * @param resourceType 类型
     * @param page         分页
     * @param pageSize     大小
     * @return 历史访问的列表
     */
    @GET("/api/view/history/{collectType}/detail")
    Observable<HttpResult<UserInfoResult>> getViewHistoryList(@Path("collectType") String resourceType, @Query("page") int page, @Query("pageSize") int pageSize);


    //采集历史资源

    /**
     * @param requestBody view/history
     *                    previousTime
     *                    collectType (Literature drug news)
     *                    resourceId
     * @return
     */
    @PUT("/api/view/history")
    Observable<HttpResult<JSONObject>> recordViewHistory(@Body JSONObject requestBody);


    //收藏相关的

    /**
     * 类型
     *
     * @return
     */
    @GET("/api/collect/category")
    Observable<HttpResult<List<UserInfoType>>> getCollectType();

    /**
     * 收藏的列表
     *
     * @param resourceType 类型
     * @param page         分页
     * @param pageSize     大小
     * @return 收藏的列表
     */
    @GET("/api/collect/{collectType}/detail")
    Observable<HttpResult<UserInfoResult>> getCollectList(@Path("collectType") String resourceType, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 收藏药品的列表
     *
     * @param resourceType 类型
     * @param page         分页
     * @param pageSize     大小
     * @return 收藏的列表
     */
    @GET("/api/collect/{collectType}/detail")
    Observable<HttpResult<UserInfoResult>> getCollectDrugList(@Path("collectType") String resourceType, @Query("page") int page, @Query("pageSize") int pageSize, @Query("favorite") int favoriteId);

    /**
     * 收藏
     *
     * @param requestBody
     * @return
     */
    @PUT("/api/collect")
    Observable<HttpResult<JSONObject>> collect(@Body JSONObject requestBody);


    /**
     * 修改收藏文件夹
     *
     * @param collectType
     * @param requestBody
     * @return
     */
    @PUT("/api/collect/{collectType}/favorite")
    Observable<HttpResult<UserInfoModifyDrugFav>> collectUpdateFolder(@Path("collectType") String collectType, @Body JSONObject requestBody);

    /**
     * 删除收藏
     *
     * @param collectType
     * @param FavoriteId
     * @return
     */
    @DELETE("/api/collect/{collectType}/favorite/{favoriteId}")
    Observable<HttpResult<Boolean>> collectDeleteFolder(@Path("collectType") String collectType, @Path("favoriteId") int FavoriteId);

    /**
     * 查询收藏的状态
     *
     * @param resourceType 类型
     * @param id           id
     * @return 是否被收藏
     */
    @GET("/api/collect/{resourceType}/{id}/status")
    Observable<HttpResult<UserInfoResultBean>> getCollectStatus(@Path("resourceType") String resourceType, @Path("id") String id);

    /**
     * 获取文件夹的列表
     *
     * @param collectType  类型
     * @param page         分页
     * @param pageSize     大小
     * @return 收藏的列表
     */
    @GET("/api/collect/{collectType}/detail")
    Observable<HttpResult<UserInfoResult>> getDrugFavList(@Path("collectType") String collectType, @Query("page") int page, @Query("pageSize") int pageSize, @Query("id") String id, @Query("resourceType") String resourceType);

    /**
     * 帖子列表
     *
     * @param page     分页
     * @param pageSize 大小
     * @return
     */
    @GET("/api/medical/discuss/post/list")
    Observable<HttpResult<UserInfoResult>> getPostList(@Query("page") int page, @Query("pageSize") int pageSize);
}
