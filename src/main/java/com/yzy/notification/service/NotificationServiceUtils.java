/*
 * Sends every notification request through one private helper, call. It builds the URL from the
 * configured service base and a path, sends it with a shared OkHttp client, checks the JSON
 * envelope and converts its "obj" member with Gson to the requested type. Nothing is sent until
 * the returned Observable is subscribed, and each subscription sends the request again.
 * getNotificationCount does no I/O and only sums unread counts.
 */
package com.yzy.notification.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obleren.base.utils.PropertyUtils;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.bean.NotificationFolderBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The notification centre's service: folders, the messages of a folder, read marks and the
 * high-priority notices, from the main service host. Each call runs on the io scheduler and
 * answers on the main thread.
 */
public class NotificationServiceUtils {

    /**
     * One client for all calls, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private NotificationServiceUtils() {
    }

    public static Observable<List<NotificationFolderBean>> getNotificationFolders(Context context) {
        return call("GET", "/notification/folders", new TypeToken<List<NotificationFolderBean>>() {
        }.getType());
    }

    public static Observable<List<NotificationBean>> getNotifications(Context context, long messageTagId) {
        // The tag id goes into the path, so tag 12 gives "/notification/folders/12/messages".
        return call("GET", "/notification/folders/" + messageTagId + "/messages",
                new TypeToken<List<NotificationBean>>() {
                }.getType());
    }

    public static Observable<Boolean> readNotification(Context context, long messageTagId, long messageId) {
        // Sends an empty JSON object as the body and reads the answer's obj as a Boolean.
        return call("POST", "/notification/folders/" + messageTagId + "/messages/" + messageId + "/read",
                Boolean.class);
    }

    /** Unread notices that are shown as a dialog on the home screen. */
    public static Observable<List<NotificationBean>> getHighPlusUnRead(Context context) {
        return call("GET", "/notification/notices/unread", new TypeToken<List<NotificationBean>>() {
        }.getType());
    }

    /** The unread messages of all folders together. */
    public static int getNotificationCount(List<NotificationFolderBean> list) {
        // A null list counts as 0; folders with 2, 0 and 5 unread give 7.
        int count = 0;
        if (list != null) {
            for (NotificationFolderBean folder : list) {
                count += folder.getUnreadCount();
            }
        }
        return count;
    }

    private static <T> Observable<T> call(String method, String path, Type type) {
        return Observable.fromCallable(() -> {
            // Trailing slashes are stripped so the path's leading slash isn't doubled: a base
            // ending in "/api/" plus "/notification/folders" gives "/api/notification/folders".
            String base = PropertyUtils.getServiceUrl().replaceAll("/+$", "");
            Request.Builder request = new Request.Builder().url(base + path);
            if ("POST".equals(method)) {
                request.post(RequestBody.create(MediaType.parse("application/json"), "{}"));
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                // The body is parsed before the status is checked, so an error reply must be a
                // JSON object for its reason to come through; otherwise the parse error is what
                // fails the call.
                JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (!response.isSuccessful() || !body.get("result").getAsBoolean()) {
                    // A non-2xx status or a false result fails the Observable with the server's
                    // reason when present, otherwise with a message such as "HTTP 500".
                    throw new IOException(body.has("reason") ? body.get("reason").getAsString() : "HTTP " + response.code());
                }
                JsonElement obj = body.get("obj");
                // A missing or JSON-null obj converts to null.
                T result = new Gson().fromJson(obj, type);
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
