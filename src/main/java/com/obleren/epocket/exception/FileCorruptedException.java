package com.obleren.epocket.exception;

/**
 * A file on disk that can't be read although there is room enough: it is damaged.
 */
public class FileCorruptedException extends RuntimeException {

    public FileCorruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
