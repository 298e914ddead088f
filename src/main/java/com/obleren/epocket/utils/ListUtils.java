package com.obleren.epocket.utils;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Treats null the same as a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
