package com.obleren.epocket.exception;

/**
 * The storage has too little room for a file.
 */
public class NoFreeSpaceException extends RuntimeException {

    public NoFreeSpaceException(String message) {
        super(message);
    }

    public NoFreeSpaceException(long availableBytes, long neededBytes, long reservedBytes) {
        super("available " + availableBytes + ", needed " + neededBytes + ", reserved " + reservedBytes);
    }
}
