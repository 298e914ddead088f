/*
 * Wraps a private SharedPreferences file that holds a single log string and lets callers register
 * change listeners on it. One Editor is created in the constructor and reused for every write.
 */
package com.Dordara;

import android.content.Context;
import android.content.SharedPreferences;

public class EpocketLogPreferences {
    private Context context;
    private SharedPreferences spf;
    private SharedPreferences.Editor editor;
    private static final String CONFIG_NAME = "epocketLog_config";

    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (spf != null) {
            spf.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (spf != null) {
            spf.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    public EpocketLogPreferences(Context context) {
        this.context = context;
        this.spf = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        this.editor = spf.edit();
    }

    /**
     * Removes every key in the epocketLog_config file, not just the log string.
     */
    public void clear() {
        editor.clear();
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void setLogInfo(String logString) {
        editor.putString("logString", logString);
        editor.commit();
    }

    public String getLogInfo() {
        // Returns the empty string when no log has been saved or after clear.
        return spf.getString("logString", "");
    }

}
