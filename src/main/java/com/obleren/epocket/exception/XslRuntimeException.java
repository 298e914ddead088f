/*
 * A plain unchecked exception with the four usual constructors, each passing its arguments
 * straight to RuntimeException.
 */
package com.obleren.epocket.exception;

public class XslRuntimeException extends RuntimeException {

    public XslRuntimeException() {
        super();
    }

    public XslRuntimeException(String message) {
        super(message);
    }

    public XslRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public XslRuntimeException(Throwable cause) {
        super(cause);
    }
}
