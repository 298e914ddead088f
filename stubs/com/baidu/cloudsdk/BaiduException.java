/*
 * A stand-in for Baidu cloudsdk's error type (share results).
 */
package com.baidu.cloudsdk;

public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }
}
