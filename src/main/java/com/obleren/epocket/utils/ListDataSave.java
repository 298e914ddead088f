/*
 * Saves a list as one JSON array string under a tag in a private preferences file, and reads it
 * back element by element with Gson. Each instance opens the named file through the application
 * context, and getInstance builds a new wrapper on every call.
 */
package com.obleren.epocket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept as JSON in a SharedPreferences file of the given name.
 */
public class ListDataSave {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getApplicationContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public static ListDataSave getInstance(Context context, String preferenceName) {
        return new ListDataSave(context, preferenceName);
    }

    /** Stores list under tag; null removes it. */
    public <T> void setDataList(String tag, List<T> list) {
        if (list == null) {
            preferences.edit().remove(tag).apply();
        } else {
            // apply writes to disk in the background, but the in-memory map is updated at once, so
            // a read straight after sees the new value.
            preferences.edit().putString(tag, gson.toJson(list)).apply();
        }
    }

    /** The list stored under tag, empty when there is none. */
    public <T> List<T> getDataList(String tag, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        String json = preferences.getString(tag, null);
        if (json == null) {
            return list;
        }
        try {
            // Each element is converted to clazz on its own, because List<T> is erased at runtime
            // and Gson could not rebuild T from the whole array.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (RuntimeException e) {
            // Malformed or non-array JSON gives an empty list rather than a partial one.
            list.clear();
        }
        return list;
    }
}
