/*
 * Sends every GET and POST through one AsyncHttpClient shared by the whole process. The results go
 * to the handler passed in.
 */
package com.AlvaTor.Http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 共用的异步 HTTP 客户端
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once when the class loads, giving every request a 15000 ms (15 s) timeout.
        client.setTimeout(15000);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
