/*
 * Wraps the cause of a failed unzip; ErrorMessageFactory gives it its own message.
 */
package com.obleren.epocket.exception;

public class UnZipFailedException extends RuntimeException {

    public UnZipFailedException(Throwable cause) {
        super(cause);
    }
}
