/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: the answer
 * to an upgrade query.
 */
package com.welveza.ralphlib.module;

public class AppUpgradeResult {
    private int code;
    private String msg;
    private AppUpgrade data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AppUpgrade getData() {
        return data;
    }

    public void setData(AppUpgrade data) {
        this.data = data;
    }
}
