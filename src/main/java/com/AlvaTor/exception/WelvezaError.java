/*
 * An unchecked error carrying a message or wrapping a cause, so callers need not declare it.
 */
package com.AlvaTor.exception;

/**
 * 参数或状态不满足要求时抛出的错误
 */
public class WelvezaError extends RuntimeException {

    public WelvezaError(String message) {
        super(message);
    }

    public WelvezaError(Throwable cause) {
        super(cause);
    }
}
