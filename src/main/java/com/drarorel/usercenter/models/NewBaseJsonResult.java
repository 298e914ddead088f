package com.drarorel.usercenter.models;

/**
 * The user centre's reply envelope: a success flag (succeed or result, or status 200), a status,
 * a reason and the data.
 */
public class NewBaseJsonResult<T> {
    private boolean succeed;
    private boolean result;
    private int resultStatus;
    private String reason;
    private T data;

    public boolean isSucceed() {
        return succeed;
    }

    public boolean isResult() {
        return result;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getReason() {
        return reason;
    }

    public T getData() {
        return data;
    }
}
