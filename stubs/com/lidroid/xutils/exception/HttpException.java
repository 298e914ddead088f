/*
 * A stand-in for lidroid xUtils' HttpException: a failed download.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
