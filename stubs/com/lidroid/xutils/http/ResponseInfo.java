/*
 * A stand-in for lidroid xUtils' ResponseInfo: the result of a finished request.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
