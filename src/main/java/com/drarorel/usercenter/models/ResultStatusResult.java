package com.drarorel.usercenter.models;

/**
 * Reply of the token check: a status and its reason.
 */
public class ResultStatusResult {
    private boolean result;
    private int resultStatus;
    private String reason;

    public boolean isResult() {
        return result;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getReason() {
        return reason;
    }
}
