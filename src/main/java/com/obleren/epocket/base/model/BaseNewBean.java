package com.obleren.epocket.base.model;

/**
 * The envelope of the main API: result tells success, reason why it failed, obj carries the data.
 */
public class BaseNewBean<T> {

    private boolean result;
    private String reason;
    private T obj;

    public boolean isResult() {
        return result;
    }

    public String getRawReason() {
        return reason;
    }

    public T getObj() {
        return obj;
    }
}
