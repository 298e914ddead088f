/*
 * Builds Retrofit services for the user centre host and the credits host, each with its own OkHttp
 * client. An interceptor on that client copies every outgoing request and adds X-User-Id and
 * X-User-Token, reading both from the session store when the request is sent. A service built
 * before sign-in therefore still sends the later session. With no session stored, the headers
 * carry 0 and an empty token.
 */
package com.drarorel.usercenter.network;

import android.content.Context;

import com.drarorel.usercenter.network.services.CreditsService;
import com.drarorel.usercenter.network.services.UserAccountService;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.obleren.base.utils.PropertyUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the user centre's services against the configured hosts; every request carries the
 * signed-in user's id and token.
 */
public class UserCenterHttpClient {

    public static UserAccountService getUserAccountServiceInstance(Context context) {
        return create(context, PropertyUtils.getServiceUrl(), UserAccountService.class);
    }

    public static CreditsService getCreditsServicesInstance(Context context) {
        return create(context, PropertyUtils.getCreditsUrl(), CreditsService.class);
    }

    private static <T> T create(Context context, String baseUrl, Class<T> service) {
        // The application context is captured so the interceptor, which lives as long as the
        // client, holds no activity.
        final Context app = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .header("X-User-Id", String.valueOf(UserInfoSharedPreference.getUserId(app)))
                    .header("X-User-Token", UserInfoSharedPreference.getToken(app))
                    .build();
            return chain.proceed(request);
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
