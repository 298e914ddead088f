/*
 * Stand-in for itgowo's httpclient (not served by any registry), a small working replacement: the
 * status and body of one response. The code here only receives responses, so no client is kept.
 */
package com.itgowo.httpclient.httpclient;

public class HttpResponse {
    private final int responseCode;
    private final String bodyStr;

    public HttpResponse(int responseCode, String bodyStr) {
        this.responseCode = responseCode;
        this.bodyStr = bodyStr;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBodyStr() {
        return bodyStr;
    }
}
