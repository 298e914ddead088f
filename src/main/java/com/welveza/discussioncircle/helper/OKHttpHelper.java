package com.welveza.discussioncircle.helper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking form posts of the circle; call off the main thread.
 */
public class OKHttpHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The response body, or null when the request fails.
     */
    public static String postDataByFrom(String url, FormBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
