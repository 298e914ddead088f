/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: it finds
 * no task and no upgrade, answering every request with an error, and turns JSON to objects and
 * back with Gson for the actions.
 */
package com.welveza.ralphlib;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.itgowo.httpclient.httpclient.HttpResponse;
import com.itgowo.httpclient.httpclient.onSimpleCallbackListener;
import com.welveza.ralphlib.module.BaseRequest;
import com.welveza.ralphlib.module.RequestAppUpgrade;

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
        listener.onError(new HttpResponse(503, ""), new IllegalStateException("the task service is not available"));
    }

    public static void findUpgradeInfo(RequestAppUpgrade request, onSimpleCallbackListener listener) {
        listener.onError(new HttpResponse(503, ""), new IllegalStateException("the upgrade service is not available"));
    }
}
