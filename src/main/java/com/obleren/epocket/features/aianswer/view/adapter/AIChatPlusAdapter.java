/*
 * Thin MultiTypeAdapter subclass whose setMessageItems passes a list of mixed message objects
 * straight to setItems.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class AIChatPlusAdapter extends MultiTypeAdapter {
    public void setMessageItems(List<Object> items) {
        setItems(items);
    }
}
