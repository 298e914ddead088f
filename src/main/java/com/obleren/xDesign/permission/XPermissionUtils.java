/*
 * Finds which requested permissions the context does not hold yet and answers at once when none
 * are missing. Otherwise it adds a view-less RequestFragment to the activity, which asks the
 * system for just the missing ones, removes itself once the answer arrives and forwards it. The
 * fragment gets its permissions, callback and tip flag through package fields set before the add
 * transaction. denied() shows the optional toast before calling onDenied, and storage checks are
 * skipped from Android 10 on.
 */
package com.obleren.xDesign.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obleren.xDesign.R;
import com.obleren.xDesign.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: the callback hears onGranted when every permission is held, at once or
 * after the system prompt, and onDenied otherwise. The prompt needs a FragmentActivity; from any
 * other context a missing permission is denied.
 */
public class XPermissionUtils {

    /**
     * Each request adds its own fragment under this same tag.
     */
    private static final String FRAGMENT_TAG = "xsl_permission_request";

    public interface XPermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void checkAndRequestCameraPermission(Context context, XPermissionCallback callback) {
        checkAndRequestPermission(context, new String[]{Manifest.permission.CAMERA}, callback, false);
    }

    public static void checkAndRequestRecordAudioPermission(Context context, XPermissionCallback callback) {
        checkAndRequestPermission(context, new String[]{Manifest.permission.RECORD_AUDIO}, callback, false);
    }

    public static void checkAndRequestPhonePermission(Context context, XPermissionCallback callback) {
        checkAndRequestPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE}, callback, false);
    }

    public static void checkAndRequestStoragePermission(Context context, XPermissionCallback callback) {
        checkAndRequestStoragePermission(context, callback, false);
    }

    /** From Android 10 on, the app's own storage needs no permission. */
    public static void checkAndRequestStoragePermission(Context context, XPermissionCallback callback, boolean showDeniedTip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Returns before any check, so the callback hears onGranted even when the context is
            // not an activity.
            callback.onGranted();
            return;
        }
        checkAndRequestPermission(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, showDeniedTip);
    }

    public static void checkAndRequestPermission(Context context, String permission, XPermissionCallback callback) {
        checkAndRequestPermission(context, new String[]{permission}, callback, false);
    }

    public static void checkAndRequestPermission(Context context, String[] permissions, XPermissionCallback callback) {
        checkAndRequestPermission(context, permissions, callback, false);
    }

    /** With showDeniedTip, a refusal also shows a short note. */
    public static void checkAndRequestPermission(Context context, String[] permissions, final XPermissionCallback callback, final boolean showDeniedTip) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are kept, so for [CAMERA, RECORD_AUDIO] with CAMERA
            // already held the prompt asks for RECORD_AUDIO alone.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Without a FragmentActivity there is no fragment manager to host the prompt, and a
        // finishing activity is not asked, so both cases go straight to denied().
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            denied(context, callback, showDeniedTip);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // These values live only in the fragment object's fields, not in its arguments; missing is
        // non-empty here, so permissions is never null for a fragment built by this method.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        fragment.showDeniedTip = showDeniedTip;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static void denied(Context context, XPermissionCallback callback, boolean showDeniedTip) {
        if (showDeniedTip) {
            XToast.makeText(context, context.getString(R.string.xsl_permission_denied_tip)).show();
        }
        callback.onDenied();
    }

    /** A view-less fragment that asks the system and forwards the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        XPermissionCallback callback;
        boolean showDeniedTip;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Null here means the fragment was not built by checkAndRequestPermission, as when the
            // system recreates it, so it removes itself and no callback hears anything.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The request code is fixed at 1 and the result handler does not check it, since each
            // fragment makes one request.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // An empty results array, which the system can deliver when a request is interrupted,
            // counts as a refusal; otherwise every entry must be granted.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Read before the fragment removes itself; when it is already null the callback still
            // hears onDenied, but no toast is shown.
            Context context = getContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGranted();
            } else if (context != null) {
                denied(context, callback, showDeniedTip);
            } else {
                callback.onDenied();
            }
        }
    }
}
