/*
 * Stand-in for React Native (a host that runs only on a device, not rebuilt here): an array
 * received from JavaScript.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;

public class ReadableArray extends ArrayList<Object> {

    public ReadableArray(Collection<?> values) {
        super(values);
    }

    public String getString(int index) {
        return (String) get(index);
    }
}
