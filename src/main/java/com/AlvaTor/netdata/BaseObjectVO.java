/*
 * Holds one server reply: a success flag, an error code and reason, the payload both as JSON text
 * and as a raw value, and a row count for paged lists.
 */
package com.AlvaTor.netdata;

/**
 * 服务器返回结果：是否成功、错误码、原因和数据(JSON 字符串)
 */
public class BaseObjectVO {

    /**
     * False unless set, so an unfilled object reads as failure.
     */
    private boolean resultObj;
    private String errorCode;
    private String reason;
    private String obj;
    /**
     * Untyped; callers must cast it to what the endpoint sends.
     */
    private Object data;
    /** 分页接口返回的总条数 */
    private int numRows;

    public boolean isResultObj() {
        return resultObj;
    }

    public void setResultObj(boolean resultObj) {
        this.resultObj = resultObj;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    /** obj 的原值(数字、布尔或 JSON) */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }
}
