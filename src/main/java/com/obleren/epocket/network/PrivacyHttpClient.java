/*
 * Fetches the privacy-policy URL on an RxJava io thread, as a conditional GET when a date has been
 * stored. A 200 response marks the policy as needing to be shown, and its Last-Modified value is
 * saved. That saved value becomes the next request's If-Modified-Since only when updatePrivacyData
 * runs. Call that after the dialog, so an unshown change is fetched again.
 */
package com.obleren.epocket.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.Dordara.util.TimeUtil;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.MySharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 隐私协议
 */
public class PrivacyHttpClient {
    private static final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;

    @SuppressLint("CheckResult")
    public static void sendRequestWithOkhttp(Context context, final String url, boolean isRefresh) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The header is added only when a stored value exists, so the first ever request is
        // unconditional and always returns the full document.
        String ifModifiedSince = MySharedPreferences.getIfModifiedSince();
        if (!TextUtils.isEmpty(ifModifiedSince)) {
            clientBuilder.addInterceptor((Interceptor.Chain chain) -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader("If-Modified-Since", ifModifiedSince);
                return chain.proceed(requestBuilder.build());
            });
        }

        Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    Request request = new Request.Builder().url(url).build();
                    // The call runs synchronously, which is why the work is subscribed on
                    // Schedulers.io() instead of the caller's thread.
                    Response response = clientBuilder.build().newCall(request).execute();
                    subscriber.onNext(response);
                    // The response is closed right after onNext, so the subscriber reads only the
                    // status code and headers, never the body.
                    response.close();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // A 304 reply to the conditional request skips this, so the dialog flag is
                        // set only when the server reports new content.
                        if (response.code() == HttpURLConnection.HTTP_OK && !isRefresh) {
                            MySharedPreferences.setShowPrivacy(true);
                        }
                        // The Last-Modified value is stored for every response, but it is not sent
                        // again until updatePrivacyData copies it into If-Modified-Since.
                        MySharedPreferences.setLastModified(response.header("Last-Modified"));
                        MySharedPreferences.setPrivacyRequestTime(TimeUtil.getTimeYMD());
                    }
                }, throwable -> {
                    LogUtil.d("Privacy request", "隐私协议请求失败");
                });
    }

    /**
     * 弹窗后更新数据
     */
    public static void updatePrivacyData() {
        // Clearing the flag and promoting the latest Last-Modified together means the next fetch
        // asks only for changes after the version just shown.
        MySharedPreferences.setShowPrivacy(false);
        MySharedPreferences.setIfModifiedSince(MySharedPreferences.getLastModified());
    }
}
