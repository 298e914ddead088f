/*
 * Stand-in for itgowo's httpclient (not served by any registry), a small working replacement: the
 * callback of one request, success or error.
 */
package com.itgowo.httpclient.httpclient;

public abstract class onSimpleCallbackListener {

    public abstract void onSuccess(HttpResponse response) throws Exception;

    public void onError(HttpResponse response, Exception e) {
    }
}
