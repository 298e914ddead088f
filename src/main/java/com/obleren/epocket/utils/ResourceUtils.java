package com.obleren.epocket.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ResourceUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private ResourceUtils() {
    }

    /**
     * Whether link still answers (a success status after redirects), checked off the main thread
     * and delivered on it; an unreachable or malformed link is invalid.
     */
    public static Observable<Boolean> checkLinkValidityObservable(final String link) {
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(link).head().build()).execute()) {
                return response.isSuccessful();
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
