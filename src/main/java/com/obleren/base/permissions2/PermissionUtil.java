/*
 * Checks and requests runtime permissions: hasPermission only reads the current grant, while
 * checkRecordAudioPermission hands the microphone permission to XPermissionUtils and relays its
 * answer to the caller's onPermissionListener.
 */
package com.obleren.base.permissions2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obleren.xDesign.permission.XPermissionUtils;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The outcome arrives later through the listener, not as a return value, and the listener must
     * be non-null because each outcome calls it directly.
     */
    public static void checkRecordAudioPermission(Context context, final onPermissionListener listener) {
        XPermissionUtils.checkAndRequestPermission(context, new String[]{Manifest.permission.RECORD_AUDIO},
                new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        listener.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        listener.onDenied();
                    }
                }, false);
    }

    public interface onPermissionListener {
        void onGranted();

        void onDenied();
    }
}
