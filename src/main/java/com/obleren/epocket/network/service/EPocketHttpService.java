/*
 * Builds, once per process, the Retrofit services the app uses and hands them out through static
 * getters. The private constructor reuses one Retrofit.Builder and one OkHttpClient.Builder,
 * changing the base URL and client between build() calls. Each service therefore keeps whatever
 * settings were current when it was built. The cache-backed services are made separately on
 * demand, each with its own client, and those clients share one disk cache. Every service decodes
 * JSON with a Gson that also accepts JSON objects and arrays into String fields.
 */
package com.obleren.epocket.network.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.network.api.AICenterApi;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.api.EPocketFeedApi;
import com.obleren.epocket.network.api.EPocketVipApi;
import com.obleren.epocket.network.api.EpocketUserInfoApi;
import com.obleren.epocket.network.api.UasService;
import com.obleren.epocket.network.interceptor.LocalCacheInterceptor;
import com.obleren.epocket.network.interceptor.NetCacheInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * epocket http service factory
 * contains epocket apis
 */

public class EPocketHttpService {

    // 本地缓存上限 200MB
    private static final Cache OKHTTP_LOCAL_CACHE = new Cache(new File(FileConstants.HTTP_CACHE_PATH),
            209715200L);
    // 14 天
    public static int DEFAULT_CACHE_MAX_SECONDS = 1209600;
    /**
     * Kept as a field so that cache services built later on demand decode JSON the same way as the
     * services built in the constructor.
     */
    private Gson forceChangeToString = null;
    private EPocketCommonApi ePocketCommonApi;
    private EPocketCommonApi searchApi;
    private EPocketCommonApi configApi;
    private AICenterApi aiCenterApi;
    private AICenterApi aiCenterUploadApi;
    private EPocketCommonApi ePocketUpdateCacheApi;
    private EPocketCommonApi ePocketCacheApi;
    private EPocketCommonApi feedbackApi;
    private EPocketCommonApi configSetApi;
    private EpocketUserInfoApi configCenterApi;

    private EPocketFeedApi feedApi;
    private EPocketVipApi vipApi;
    private UasService uasApi;

    /**
     * Fills every service field except ePocketCacheApi and ePocketUpdateCacheApi, which the cache
     * getters fill on first use.
     */
    private EPocketHttpService() {
        // String 字段遇到 JSON 对象或数组时，按原始 JSON 文本解析，避免解析报错
        forceChangeToString = new GsonBuilder()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {

                        // Example: {"a":1} in a String field becomes the text {"a":1}, [1,2]
                        // becomes the text [1,2], and a plain number 5 becomes "5".
                        if (json.isJsonArray() || json.isJsonObject()) {
                            return json.toString();
                        } else {
                            return json.getAsString();
                        }
                    }
                })
                .create();
        // One builder serves every service below, and each build() captures the current base URL
        // and client. Reordering these statements therefore changes which host and timeouts a
        // service gets.
        final Retrofit.Builder retorfitBuilder = new Retrofit.Builder().addCallAdapterFactory(
                RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(forceChangeToString))
                .baseUrl(HttpConstants.DEFAULT_HOST_URL);

        final OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Added before any client is built, so every client made from this builder
                        // carries these headers, including the timeout variants.
                        return chain.proceed(EPocketHttpClient.addCommonHeaderToRequest(chain.request()));
                    }
                });
        // Built before any timeout is set, so this client keeps OkHttp's default timeouts even
        // after the builder is changed below.
        OkHttpClient okHttpClient = okhttpBuilder.build();

        // 超时时间设置为1秒
        OkHttpClient shortTimeoutClient = okhttpBuilder
                .connectTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .build();
        //e点通常规接口
        retorfitBuilder.client(okHttpClient);
        ePocketCommonApi = retorfitBuilder.build().create(EPocketCommonApi.class);
        //反馈接口
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_FEEDBACK_URL);
        // From here until configApi only the base URL changes, so the feedback, search, vip, feed
        // and both config-host services all use okHttpClient.
        feedbackApi = retorfitBuilder.build().create(EPocketCommonApi.class);
        //搜索通常规接口
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_SEARCH_URL);
        searchApi = retorfitBuilder.build().create(EPocketCommonApi.class);

        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_VIP_URL);
        vipApi = retorfitBuilder.build().create(EPocketVipApi.class);

        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_FEED_URL);
        feedApi = retorfitBuilder.build().create(EPocketFeedApi.class);

        //self config
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_CONFIG_URL);
        configSetApi = retorfitBuilder.build().create(EPocketCommonApi.class);

        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_CONFIG_URL);
        // configSetApi and configCenterApi share the config host and the default client but expose
        // different interfaces; configApi below uses the same host with the one second client.
        configCenterApi = retorfitBuilder.build().create(EpocketUserInfoApi.class);

        //更新超时时间
        retorfitBuilder.client(shortTimeoutClient);
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_CONFIG_URL);
        // Only configApi and uasApi get the one second timeouts, so on them a connect, read or
        // write that stalls past one second fails.
        configApi = retorfitBuilder.build().create(EPocketCommonApi.class);

        //登录
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_UAS_URL);
        uasApi = retorfitBuilder.build().create(UasService.class);

        // AICenter 上传使用较长的超时时间
        retorfitBuilder.client(okhttpBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build());
        // 月影上传文件用接口
        retorfitBuilder.baseUrl(HttpConstants.DEFAULT_AI_CENTER_URL);
        // The upload client differs from okHttpClient only in its 30, 60 and 30 second timeouts;
        // it still has the common-header interceptor.
        aiCenterUploadApi = retorfitBuilder.build().create(AICenterApi.class);

        //月影通用接口
        retorfitBuilder.client(okHttpClient);
        // Same AI center host as the upload service, since that base URL is still set, but back on
        // the default-timeout client.
        aiCenterApi = retorfitBuilder.build().create(AICenterApi.class);
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getEPocketApi()}
     * .getTutorialList(params)
     * <p>
     *
     * @return the common api to do common api method
     */
    public static EPocketCommonApi getEPocketApi() {
        return getInstance().ePocketCommonApi;
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getSearchApi()}
     * .getTutorialList(params)
     * <p>
     *
     * @return the common api to do common api method
     */
    public static EPocketCommonApi getSearchApi() {
        return getInstance().searchApi;
    }

    public static EPocketCommonApi getConfigApi() {
        // Returns the service with one second timeouts, unlike getSetConfigApi on the same host.
        return getInstance().configApi;
    }

    /**
     * 获取SetConfigApi
     *
     * @return EPocketCommonApi
     */
    public static EPocketCommonApi getSetConfigApi() {
        return getInstance().configSetApi;
    }

    /**
     * 获取getConfigCenterApi
     *
     * @return EpocketUserInfoApi
     */
    public static EpocketUserInfoApi getConfigCenterApi() {
        return getInstance().configCenterApi;
    }

    /**
     * 获取feed 接口
     *
     * @return EPocketFeedApi
     */
    public static EPocketFeedApi getFeedApi() {
        return getInstance().feedApi;
    }

    /**
     * 获取vip 接口
     *
     * @return EPocketVipApi
     */
    public static EPocketVipApi getVipApi() {
        return getInstance().vipApi;
    }

    public static EPocketCommonApi getFeedbackApi() {
        return getInstance().feedbackApi;
    }

    /**
     * @return log in api
     */
    public static UasService getUasApi() {
        return getInstance().uasApi;
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getAiCenterApi()}
     * .getTutorialList(params)
     *
     * @return AICenterApi
     */
    public static AICenterApi getAiCenterApi() {
        return getInstance().aiCenterApi;
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getAiCenterUploadApi()}
     * .getTutorialList(params)
     *
     * @return AICenterApi
     */
    public static AICenterApi getAiCenterUploadApi() {
        return getInstance().aiCenterUploadApi;
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getEpocketCacheApi()}
     * .getTutorialList(params)
     *
     * @return the common api to do cache common api method
     */
    public static EPocketCommonApi getEPocketCacheApi(boolean isCharge) {
        // A true flag skips caching and returns the plain host service.
        if (isCharge) {
            return getEPocketUpdateCacheApi();
        }

        // Created on the first non-charge call and reused afterwards, using the value
        // DEFAULT_CACHE_MAX_SECONDS has at that moment; use the int overload for another age.
        if (getInstance().ePocketCacheApi == null) {
            getInstance().ePocketCacheApi = getEPocketCacheApi(DEFAULT_CACHE_MAX_SECONDS);
        }
        return getInstance().ePocketCacheApi;
    }

    /**
     * 获取e点云
     *
     * @return EPocketCommonApi
     */
    public static EPocketCommonApi getEPocketUpdateCacheApi() {
        if (getInstance().ePocketUpdateCacheApi == null) {
            // This is the same instance getEPocketApi returns, with no cache interceptors, so both
            // getters hand out one shared service.
            getInstance().ePocketUpdateCacheApi = getEPocketApi();
        }
        return getInstance().ePocketUpdateCacheApi;
    }

    /**
     * Usage
     * {@link EPocketHttpService#getInstance()#getEpocketCacheApi()}
     * .getTutorialList(params) </p> 用来设置缓存的最大时间，单位为秒
     *
     * @return the common api to do cache common api method
     */
    public static EPocketCommonApi getEPocketCacheApi(int maxCacheSeconds) {
        // Each call builds a new Retrofit and a new OkHttpClient, so repeated calls repeat that
        // work. Every client made here writes to the one static OKHTTP_LOCAL_CACHE.
        final Retrofit.Builder retorfitBuilder = new Retrofit.Builder().addCallAdapterFactory(
                RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getInstance().forceChangeToString))
                .baseUrl(HttpConstants.DEFAULT_HOST_URL);
        // This client has no application-level header interceptor; NetCacheInterceptor adds the
        // common headers when a request actually reaches the network.
        retorfitBuilder.client(new OkHttpClient.Builder()
                // 设置拦截器，如果有缓存，首先就读取缓存，如果没有缓存，就进行网络请求，则会进入后面的网络拦截器
                .addInterceptor(new LocalCacheInterceptor(maxCacheSeconds))
                //设置网络拦截器，添加缓存头
                .addNetworkInterceptor(new NetCacheInterceptor(maxCacheSeconds))
                .cache(OKHTTP_LOCAL_CACHE)
                .build());
        return retorfitBuilder.build().create(EPocketCommonApi.class);
    }

    //use to get singleton
    public static EPocketHttpService getInstance() {
        // The holder class is initialised only on first access, so the constructor runs lazily and
        // once, under the JVM's class-initialisation lock; any getter may trigger it.
        return EPocketHttpServiceHandler.INSTANCE;
    }

    private static class EPocketHttpServiceHandler {
        public static final EPocketHttpService INSTANCE = new EPocketHttpService();
    }

}
