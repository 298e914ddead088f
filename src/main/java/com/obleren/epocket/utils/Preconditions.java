package com.obleren.epocket.utils;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the reference itself so the check can be used inline; null throws a
     * NullPointerException with no message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
