/*
 * Unchecked exception for errors during Alipay transactions, extending XslRuntimeException and
 * passing a message, a cause, or both up to it.
 */
package com.obleren.epocket.features.book.buy;

import com.obleren.epocket.exception.XslRuntimeException;

/**
 * 描述:
 * <p>
 *      支付宝交易时可能出现的错误
 *
 */
public class AlipayException extends XslRuntimeException{
    public AlipayException(String detailMessage) {
        super(detailMessage);
    }

    public AlipayException(String message, Throwable cause) {
        super(message, cause);
    }

    public AlipayException(Throwable cause) {
        super(cause);
    }
}
