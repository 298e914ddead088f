/*
 * One filter choice with a key, a value and a display name. Two items compare equal by key and
 * value only.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;

public class SearchFilterItem implements Serializable {

    private String key;
    private String value;
    private String name;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchFilterItem)) return false;
        SearchFilterItem that = (SearchFilterItem) o;
        // name is left out, so items with the same key and value but different labels are equal,
        // and a HashSet keeps only one of them.
        return equal(key, that.key) && equal(value, that.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, with null counted as 0, so equal items always hash
        // alike.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    /**
     * Null-safe comparison in which two nulls are equal.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
