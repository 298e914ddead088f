/*
 * Sends plain OkHttp requests through one shared client, and builds the common headers that other
 * clients reuse through the static addCommonHeaderToRequest. Each request made by this client
 * passes an interceptor that adds those headers before it goes out. sendGetRequest wraps a
 * blocking call in an Observable, so nothing is sent until a subscriber subscribes.
 */
package com.obleren.epocket.network;

import android.content.Context;
import android.text.TextUtils;

import com.obleren.base.utils.UserCenterUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.exception.NetworkConnectionException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Plain OkHttp requests, and the headers that every request of the app carries.
 */
public class EPocketHttpClient {

    /**
     * One client is shared by every call, so connections are pooled and each request gets the
     * header interceptor.
     */
    private final OkHttpClient client;

    /**
     * The interceptor reads the header values per request, so a token that changes after sign-in
     * is picked up without rebuilding the client.
     */
    private EPocketHttpClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(addCommonHeaderToRequest(chain.request())))
                .build();
    }

    public static EPocketHttpClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy and
     * thread-safe creation without locking.
     */
    private static class Holder {
        static final EPocketHttpClient INSTANCE = new EPocketHttpClient();
    }

    /**
     * Emits the response of a GET on url when its status is a success; otherwise an error.
     */
    public Observable<Response> sendGetRequest(final String url) {
        // Each subscription makes a new call that blocks the subscribing thread, so subscribe on a
        // background scheduler.
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                    if (!response.isSuccessful()) {
                        // The body is closed before failing, because the subscriber never receives
                        // this response and so cannot release its connection.
                        response.close();
                        // Thrown inside the try, so one of the catch blocks below passes it to
                        // onError and the subscriber never gets onNext.
                        throw new NetworkConnectionException(url + " answered " + response.code());
                    }
                    // The subscriber now owns the response and must close its body once it has
                    // read it.
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // IO failures, such as no route or a timeout, are wrapped together with the
                    // url that failed.
                    subscriber.onError(new NetworkConnectionException(url, e));
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Adds the signed-in user's token, user agent, security id and a trace id to request.
     */
    public static Request addCommonHeaderToRequest(Request request) {
        Context context = EPocketApplicationDelegate.getInstance();
        Request.Builder builder = request.newBuilder();
        putHeader(builder, "X-User-Token", UserCenterUtil.getUserToken(context));
        putHeader(builder, "X-User-Agent", UserCenterUtil.getUserAgent(context));
        putHeader(builder, "X-Security-Id", UserCenterUtil.getSecurityId(context));
        putHeader(builder, "X-Trace-Id", UserCenterUtil.getTraceId());
        return builder.build();
    }

    /**
     * Null or empty values are skipped, so no blank header is sent. header() replaces any earlier
     * value with the same name instead of adding a second one.
     */
    private static void putHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
