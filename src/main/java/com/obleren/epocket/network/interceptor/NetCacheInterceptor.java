/*
 * Network interceptor that adds the common headers and a cache policy to the request, then sends
 * it. It replaces the Cache-Control header of the response, so the OkHttp cache stores the
 * response under this app's rules and not the server's. Any failure along the way is rethrown as
 * NetworkConnectionException, carrying the request URL without its query.
 */
package com.obleren.epocket.network.interceptor;

import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 需要添加在{@link okhttp3.OkHttpClient.Builder#addNetworkInterceptor(Interceptor)
 * }
 * 中
 *
 */

public class NetCacheInterceptor implements Interceptor {

    private int maxCacheSeconds;

    public NetCacheInterceptor(int maxCacheSeconds) {
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Example: with maxCacheSeconds 60 the outgoing request carries max-age=60,
            // max-stale=0.
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(maxCacheSeconds, TimeUnit.SECONDS)
                    .maxStale(0, TimeUnit.SECONDS)
                    .build();

            Request request = EPocketHttpClient.addCommonHeaderToRequest(chain.request()).newBuilder().cacheControl(cacheControl).build();
            Response response = chain.proceed(request);
            if (AppUtils.isNetworkAvailable()) {
                //网络可用
                int maxAge = EPocketHttpService.DEFAULT_CACHE_MAX_SECONDS;
                // The stored max-age comes from the shared DEFAULT_CACHE_MAX_SECONDS, not from
                // maxCacheSeconds, which only shapes the request header above.
                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                // Integer.MAX_VALUE puts no limit on how stale the stored copy may be when the
                // device is offline.
                int maxStale = Integer.MAX_VALUE;
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        } catch (Throwable throwable) {
            // Clearing the query keeps request parameters out of the exception message.
            throw new NetworkConnectionException(chain.request().url().newBuilder().query(null).build().toString(),
                    throwable);
        }
    }
}
