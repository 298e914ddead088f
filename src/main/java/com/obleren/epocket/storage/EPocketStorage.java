/*
 * A singleton key-value store over one private SharedPreferences file, whose keys are shared by
 * every user of the device. Reading and writing come from KeyValueStorage, and this class only
 * names the file and keeps keys as they are.
 */
package com.obleren.epocket.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleren.epocket.app.EPocketApplicationDelegate;

/**
 * Settings of the app that don't depend on who is signed in.
 */
public class EPocketStorage extends KeyValueStorage {

    /**
     * A different file from EPocketUserStorage, so the two stores never collide even for the same
     * key.
     */
    private static final String PREFERENCES_NAME = "epocket_storage";

    private EPocketStorage() {
    }

    public static EPocketStorage getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EPocketStorage INSTANCE = new EPocketStorage();
    }

    @Override
    protected SharedPreferences preferences() {
        // Looked up on each access; Android caches SharedPreferences per name, so this returns the
        // same instance every time.
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String realKey(String key) {
        // Keys are used unchanged, unlike the per-user store, which prefixes each key with the
        // user id.
        return key;
    }
}
