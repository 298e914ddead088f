/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: it finds
 * no task, answering a task request with an error; an upgrade query goes to the stub server at the
 * app's setting url.ralph, which compares its versionCode with the newest version. It turns JSON
 * to objects and back with Gson for the actions.
 */
package com.welveza.ralphlib;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.itgowo.httpclient.httpclient.HttpResponse;
import com.itgowo.httpclient.httpclient.onSimpleCallbackListener;
import com.obleren.epocket.network.util.PropertyUtil;
import com.welveza.ralphlib.module.BaseRequest;
import com.welveza.ralphlib.module.RequestAppUpgrade;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TaskMan {
    private static Application app;

    public interface OnPrepareInfoListener {
        <T> T onJsonString2Object(String json, Class<T> type);

        String onObject2JsonString(Object object);
    }

    private static final OnPrepareInfoListener PREPARE_INFO_LISTENER = new OnPrepareInfoListener() {
        @Override
        public <T> T onJsonString2Object(String json, Class<T> type) {
            return new Gson().fromJson(json, type);
        }

        @Override
        public String onObject2JsonString(Object object) {
            return new Gson().toJson(object);
        }
    };

    public static Application getApp() {
        return app;
    }

    public static OnPrepareInfoListener getOnPrepareInfoListener() {
        return PREPARE_INFO_LISTENER;
    }

    public static BaseRequest getPrepareRequest() {
        return new BaseRequest();
    }

    public static BaseRequest getPrepareRequestWithNetPrepare() {
        return new BaseRequest();
    }

    public static void findTask(Activity activity, BaseRequest request) {
        app = activity.getApplication();
    }

    public static void findTaskWithResult(BaseRequest request, onSimpleCallbackListener listener) {
        listener.onError(new HttpResponse(HttpURLConnection.HTTP_UNAVAILABLE, ""), new IllegalStateException("the task service is not available"));
    }

    /** Posts the query off the main thread and reports the answer, or the failure, on the main thread. */
    public static void findUpgradeInfo(RequestAppUpgrade request, onSimpleCallbackListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        String url = PropertyUtil.getInstance().getProperties().getProperty("url.ralph") + "/upgrade";
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
                }
                HttpResponse response;
                try (InputStream in = conn.getInputStream()) {
                    response = new HttpResponse(conn.getResponseCode(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                handler.post(() -> {
                    try {
                        listener.onSuccess(response);
                    } catch (Exception e) {
                        listener.onError(response, e);
                    }
                });
            } catch (final Exception e) {
                handler.post(() -> listener.onError(new HttpResponse(0, ""), e));
            }
        }).start();
    }
}
