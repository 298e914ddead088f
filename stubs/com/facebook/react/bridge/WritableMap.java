/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): a map
 * handed to JavaScript.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableMap extends HashMap<String, Object> {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }
}
