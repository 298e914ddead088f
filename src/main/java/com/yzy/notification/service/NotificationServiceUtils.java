package com.yzy.notification.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.base.utils.UserCenterUtil;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.bean.NotificationFolderBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The message service of the main API host: the folders, a folder's messages, the unread
 * important messages, and marking a message read. Answers come as {succeed, reason, data}; a
 * failed one is an error with its reason. Results arrive on the main thread.
 */
public class NotificationServiceUtils {

    private static final Gson GSON = new Gson();
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static Observable<List<NotificationFolderBean>> getFolders(final Context context) {
        return call(context, "GET", "/message/tags", new TypeToken<List<NotificationFolderBean>>() {
        }.getType());
    }

    /** One page of a folder; pageIndex counts from 1. */
    public static Observable<List<NotificationBean>> getNotifications(final Context context, long tagId, int pageIndex, int pageSize) {
        return call(context, "GET", "/message/tag/" + tagId + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize,
                new TypeToken<List<NotificationBean>>() {
                }.getType());
    }

    /** The important messages not yet read, for the home-screen dialog. */
    public static Observable<List<NotificationBean>> getHighPlusUnRead(final Context context) {
        return call(context, "GET", "/message/high/unread", new TypeToken<List<NotificationBean>>() {
        }.getType());
    }

    public static Observable<Object> readNotification(final Context context, long messageTagId, long messageId) {
        return call(context, "PUT", "/message/tag/" + messageTagId + "/" + messageId + "/read", Object.class);
    }

    /** The unread messages of all folders together; a negative count counts as none. */
    public static int getNotificationCount(List<NotificationFolderBean> folders) {
        int count = 0;
        if (folders != null) {
            for (NotificationFolderBean folder : folders) {
                if (folder != null && folder.getUpdateCount() > 0) {
                    count += folder.getUpdateCount();
                }
            }
        }
        return count;
    }

    private static <T> Observable<T> call(final Context context, final String method, final String path, final Type type) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                String base = PropertyUtils.getServiceUrl();
                while (base.endsWith("/")) {
                    base = base.substring(0, base.length() - 1);
                }
                Request request = new Request.Builder()
                        .url(base + path)
                        .method(method, "GET".equals(method) ? null : RequestBody.create(MediaType.parse("application/json"), "{}"))
                        .header("X-User-Token", UserCenterUtil.getUserToken(app))
                        .header("X-Security-Id", UserCenterUtil.getSecurityId(app))
                        .header("X-User-Agent", UserCenterUtil.getUserAgent(app))
                        .header("X-Trace-Id", UserCenterUtil.getTraceId())
                        .build();
                try (Response response = client().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    return NotificationServiceUtils.<T>parse(response.body().string(), type);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static <T> T parse(String text, Type type) throws IOException {
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        boolean succeed = envelope.has("succeed") && envelope.get("succeed").getAsBoolean();
        if (!succeed) {
            JsonElement reason = envelope.get("reason");
            throw new IOException(reason == null || reason.isJsonNull() ? "request failed" : reason.getAsString());
        }
        JsonElement data = envelope.get("data");
        if (data == null || data.isJsonNull()) {
            if (type instanceof Class) {
                return null;
            }
            @SuppressWarnings("unchecked") T empty = (T) new ArrayList<>();
            return empty;
        }
        return GSON.fromJson(data, type);
    }
}
