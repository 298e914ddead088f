/*
 * Sets the cache policy of each request according to connectivity, and adds the common headers, so
 * that a client using it needs no header interceptor of its own.
 */
package com.obleren.epocket.network.interceptor;

import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.utils.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 需要添加在{@link okhttp3.OkHttpClient.Builder#addInterceptor(Interceptor)}中
 * Online, a cached answer younger than maxCacheSeconds is used; offline, any cached answer is.
 */
public class LocalCacheInterceptor implements Interceptor {

    /**
     * A maximum age in seconds. With 60, a cached answer older than a minute is fetched again
     * while online.
     */
    private final int maxCacheSeconds;

    public LocalCacheInterceptor(int maxCacheSeconds) {
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        CacheControl cacheControl;
        if (AppUtils.isNetworkAvailable()) {
            cacheControl = new CacheControl.Builder().maxAge(maxCacheSeconds, TimeUnit.SECONDS).build();
        } else {
            // Offline, OkHttp answers only from its cache whatever the entry's age; with nothing
            // cached it returns a failed 504 response rather than touching the network.
            cacheControl = CacheControl.FORCE_CACHE;
        }
        // The common headers go on before the cache policy, and the policy replaces any
        // Cache-Control the caller set.
        Request request = EPocketHttpClient.addCommonHeaderToRequest(chain.request())
                .newBuilder().cacheControl(cacheControl).build();
        return chain.proceed(request);
    }
}
