/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): makes the
 * maps and arrays handed to JavaScript.
 */
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
