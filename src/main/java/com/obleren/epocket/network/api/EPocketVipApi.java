/*
 * Declares the Retrofit endpoints for VIP membership. They cover membership info, tips, expiry,
 * creating Alipay and WeChat Pay orders and verifying an order by id. Each response is wrapped in
 * BaseNewBean and delivered as an RxJava Observable. The expected order is to create an order,
 * pay, then call verifyPayResultForOrder with the returned order id.
 */
package com.obleren.epocket.network.api;

import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.features.book.buy.vip.VIPInfo;
import com.obleren.epocket.features.book.buy.vip.VIPOrderInfoAliPay;
import com.obleren.epocket.features.book.buy.vip.VIPOrderInfoWeChatPay;
import com.obleren.epocket.features.book.buy.vip.VIPOrderVerifyResult;
import com.obleren.epocket.features.book.buy.vip.banner.VIPTips;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * VIP 订单相关的后台接口
 */

public interface EPocketVipApi {

    /**
     * 查询 VIP
     *
     * @return
     */
    @GET("/info")
    Observable<BaseNewBean<VIPInfo>> getVIPInfo();

    /**
     * Takes no parameters, so the server decides which tips to return.
     */
    @GET("/tip")
    Observable<BaseNewBean<VIPTips>> getVIPTips();

    /**
     * Takes no parameters, so the expiry returned is the server's answer for the current session.
     */
    @GET("/expires")
    Observable<BaseNewBean<VIPExpires>> getVipExpires();
    /**
     * 创建支付宝支付订单
     *
     * @param vipId vipId
     * @return
     */
    @POST("/order/{vipId}/alipay/{source}")
    Observable<BaseNewBean<VIPOrderInfoAliPay>> createOrderForAliPay(@Path("vipId") long vipId,@Path("source") String source);

    /**
     * 创建微信支付购买 VIP 相关的通用订单
     *
     * @param vipId  vipId
     * @param source 下单算法需要使用的参数
     * @return
     */
    @POST("/order/{vipId}/wechat/{source}")
    Observable<BaseNewBean<VIPOrderInfoWeChatPay>> createOrderForWeChat(@Path("vipId") long vipId, @Body String nothingString,@Path("source") String source);

    /**
     * 微信支付完成后校验订单的支付结果
     *
     * @param orderId 订单号
     * @return
     */
    @POST("/order/{orderId}/client/verify")
    Observable<BaseNewBean<VIPOrderVerifyResult>> verifyPayResultForOrder(@Path("orderId") String orderId);
}
