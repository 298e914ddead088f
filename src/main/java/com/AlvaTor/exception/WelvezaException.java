/*
 * A checked exception with a message; checkNullParams throws it on null parameters.
 */
package com.AlvaTor.exception;

/**
 * 参数校验不通过
 */
public class WelvezaException extends Exception {

    public WelvezaException(String message) {
        super(message);
    }
}
