package com.obleren.epocket.network.api;

import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.features.homepage.feed.flow.FeedBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @Description: 服务端接口
 */
public interface EPocketFeedApi {
    /**
     * 首页图文列表
     *
     * @param time
     * @param pageSize
     */
    @GET("/homepage/v2")
    Observable<BaseNewBean<FeedBean>> getHomepageFeedFlow(@Query("time") long time, @Query("count") int pageSize);
}
