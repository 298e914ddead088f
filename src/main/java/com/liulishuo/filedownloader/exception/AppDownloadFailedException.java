/*
 * An unchecked exception that carries nothing but a message string.
 */
package com.liulishuo.filedownloader.exception;

public class AppDownloadFailedException extends RuntimeException {

    public AppDownloadFailedException(String msg) {
        super(msg);
    }
}
