/*
 * Reads facts about the running app and the device through the package manager and the shortcut
 * service. Each getInstance call builds a new wrapper. Version lookups go through a private helper
 * that yields null when the package can't be found, and the public getters turn that into an empty
 * or zero default. Shortcut lookups need API 25 or later.
 */
package com.AlvaTor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Facts about this app's install: version, other apps installed, launcher shortcut.
 */
public class PhoneInfoUtils {

    private final Context context;

    private PhoneInfoUtils(Context context) {
        // Holds the application context when there is one, so the wrapper does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneInfoUtils getInstance(Context context) {
        return new PhoneInfoUtils(context);
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name, e.g. "5.2.0". */
    public String getAppVersionNum() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Reads the int versionCode field; 0 means the package info was missing.
        return info == null ? 0 : info.versionCode;
    }

    public boolean isInstall(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Only the lookup's success matters: a missing package throws NameNotFoundException,
            // which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasShortcut(Context context, String label) {
        // ShortcutManager exists from API 25, so older systems report no shortcut.
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // Matches the whole short label, case-sensitive, among this app's pinned shortcuts.
            if (info.getShortLabel() != null && label.equals(info.getShortLabel().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Asks the launcher to pin a shortcut that opens the given screen. */
    public void addShortcut(int iconId, String label, Class<?> target) {
        Intent intent = new Intent(context, target);
        // Shortcut intents must carry an action or the shortcut builder rejects them.
        intent.setAction(Intent.ACTION_MAIN);
        // The label doubles as the shortcut id, so two calls with one label share an id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, label)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconId))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
