/*
 * Gives typed get and store methods over one SharedPreferences file. Subclasses supply the file
 * through preferences() and map each caller key through realKey(), and every method goes through
 * both. Objects are stored as Gson JSON strings, and a missing or unreadable value comes back as
 * null instead of an exception.
 */
package com.obleren.epocket.storage;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Typed values and Gson-stored objects over one SharedPreferences file; subclasses say under which
 * real key a key is kept.
 */
abstract class KeyValueStorage {

    /**
     * One Gson instance is shared by all object reads and writes of this store.
     */
    private final Gson gson = new Gson();

    /**
     * Called on every read and write, so the file is never held in a field here.
     */
    protected abstract SharedPreferences preferences();

    /**
     * Every public method maps its key through this, so a subclass can scope keys (for example per
     * user) in one place.
     */
    protected abstract String realKey(String key);

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences().getBoolean(realKey(key), defValue);
    }

    public void storeBooleanValue(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences().edit().putBoolean(realKey(key), value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences().getInt(realKey(key), defValue);
    }

    public void storeIntValue(String key, int value) {
        preferences().edit().putInt(realKey(key), value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return preferences().getString(realKey(key), defValue);
    }

    public void storeStringValue(String key, String value) {
        preferences().edit().putString(realKey(key), value).apply();
    }

    /** A copy of the stored set, so that callers may change it and store it back. */
    public Set<String> getSetValue(String key, Set<String> defValue) {
        // Read with a null default so that absence can be told apart and the caller's own default
        // returned untouched.
        Set<String> set = preferences().getStringSet(realKey(key), null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public void storeSetValue(String key, Set<String> value) {
        // Stored as a copy, so later changes to the caller's set do not reach the stored value;
        // null behaves like remove.
        preferences().edit().putStringSet(realKey(key), value == null ? null : new HashSet<>(value)).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(realKey(key)).apply();
    }

    /** Stores object as JSON; null removes the key. */
    public void setObjectForKey(String key, Object object) {
        if (object == null) {
            // remove() maps the key itself, so it is passed through unchanged here.
            remove(key);
        } else {
            storeStringValue(key, gson.toJson(object));
        }
    }

    public <T> T getObjectForKey(String key, Class<T> clazz) {
        String json = getStringValue(key, null);
        // A missing key gives null, never the result of parsing a null string.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Takes a TypeToken because a Class cannot carry the element type of a List; returns null when
     * the key is absent or the JSON cannot be read.
     */
    public <T> List<T> getObjectListForKey(String key, TypeToken<List<T>> typeToken) {
        String json = getStringValue(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
