/*
 * Wraps one named preferences file, reading through SharedPreferences and writing through a single
 * editor that collects changes until commit.
 */
package com.AlvaTor.Util.SharePreferUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的读写；写时先 put 再 commit
 */
public class SharePreferenceUtil {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context, String name, int mode, boolean editable) {
        preferences = context.getSharedPreferences(name, mode);
        // A non-editable instance still gets an editor on its first write.
        if (editable) {
            editor = preferences.edit();
        }
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void put(String key, long value) {
        editor().putLong(key, value);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void clear() {
        // On commit, the Android editor applies the clear before the other pending puts.
        editor().clear();
    }

    public boolean commit() {
        return editor().commit();
    }
}
