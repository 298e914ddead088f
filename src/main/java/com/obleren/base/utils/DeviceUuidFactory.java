/*
 * Hands out one device id per install and caches it in a static field after the first call. The
 * first call, under a class lock, reads the saved id or derives one and saves it; later calls
 * return the cached value without locking.
 */
package com.obleren.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this install: made once from the Android id (or at random when there is none)
 * and kept in the app's preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Volatile so that the unlocked first check sees a value written by another thread inside the
     * lock.
     */
    private static volatile String uuid;

    public static String getDeviceUuid(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id == null) {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The same Android id always gives the same name-based UUID, so a wiped
                        // preference file yields the same id again; only a missing or empty
                        // Android id gives a random one.
                        id = androidId != null && androidId.length() > 0
                                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString()
                                : UUID.randomUUID().toString();
                        // apply writes in the background; this process already has the id through
                        // the static field.
                        prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
                    }
                    uuid = id;
                }
            }
        }
        return uuid;
    }
}
