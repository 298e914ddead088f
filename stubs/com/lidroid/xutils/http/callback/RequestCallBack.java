/*
 * A stand-in for lidroid xUtils' RequestCallBack: told on the main thread when a request of
 * HttpUtils_2 has succeeded or failed.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
