/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: the report
 * of one run action.
 */
package com.welveza.ralphlib.module;

public class Report {
    private final String uid;
    private final int status;
    private String resultStr;

    public Report(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public Report setResultStr(String resultStr) {
        this.resultStr = resultStr;
        return this;
    }
}
