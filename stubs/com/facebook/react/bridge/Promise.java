/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): the
 * answer to JavaScript of an asynchronous module method.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
