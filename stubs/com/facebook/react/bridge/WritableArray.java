/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): an array
 * handed to JavaScript.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {

    public void pushString(String value) {
        add(value);
    }
}
