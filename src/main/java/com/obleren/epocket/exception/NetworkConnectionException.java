package com.obleren.epocket.exception;

/**
 * A request that failed on the way: no connection, a timeout, or a reply that could not be read.
 */
public class NetworkConnectionException extends RuntimeException {

    public NetworkConnectionException(String message) {
        super(message);
    }

    public NetworkConnectionException(Throwable cause) {
        super(cause);
    }

    public NetworkConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
