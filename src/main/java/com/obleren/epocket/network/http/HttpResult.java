package com.obleren.epocket.network.http;

/**
 * The envelope that the newer services answer with: a success flag, a status code, the reason for
 * a failure and the data.
 */
public class HttpResult<T> {

    private boolean succeed;
    private int resultStatus;
    private String reason;
    private T data;

    public boolean isSucceed() {
        return succeed;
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
