package com.obleren.epocket.exception;

/**
 * The server answered, but refused the request; the message is the reason it gave.
 */
public class RequestIllegalException extends RuntimeException {

    public RequestIllegalException(String reason) {
        super(reason);
    }
}
