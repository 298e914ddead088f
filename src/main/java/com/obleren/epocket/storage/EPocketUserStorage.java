package com.obleren.epocket.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.repository.UserRepository;

/**
 * Settings of the signed-in user: each key is kept under the user's id, so that users of one
 * device don't see each other's values (a signed-out user has id 0).
 */
public class EPocketUserStorage extends KeyValueStorage {

    private static final String PREFERENCES_NAME = "epocket_user_storage";

    private EPocketUserStorage() {
    }

    public static EPocketUserStorage getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EPocketUserStorage INSTANCE = new EPocketUserStorage();
    }

    @Override
    protected SharedPreferences preferences() {
        return EPocketApplicationDelegate.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String realKey(String key) {
        return UserRepository.getInstance().getUserId() + "_" + key;
    }
}
