/*
 * Decides which storage permissions a media pick or a write needs, and obtains them before running
 * the caller's Callback. Both public entry points follow the same path. They build the permission
 * list and report onGranted at once if every entry is already held. Otherwise they show an
 * explanation alert: its left button reports onDenied, and its right button starts the system
 * request through XPermissionUtils, whose result is forwarded by wrap. The callback may be null on
 * every path, in which case each notification is skipped.
 */
package com.welveza.mediaX.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welveza.mediaX.config.MediaXMimeType;
import com.obleren.xDesign.R;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.obleren.xDesign.permission.XPermissionUtils;

/**
 * 统一处理媒体（视频/图片/语音）选择流程中的存储权限申请及对应的说明弹窗。
 * <p>
 * ·Android 13+ 且 targetSdk 13+：按媒体类型申请对应的媒体读取权限
 * ·Android 13+ 但 targetSdk 较低：语音额外申请语音读取权限，其余只申请读取外存权限
 * ·Android 13-：申请读取外存权限
 * ·Android 10-：写入前需要申请写外存权限
 */
public class StoragePermissionHelper {

    private static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
    private static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    private static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    private static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private StoragePermissionHelper() {}

    /**
     * Result of a permission flow: onGranted when the permissions were already held or were
     * granted, onDenied when the user declines the explanation alert or, as reported by
     * XPermissionUtils, the system request.
     */
    public interface Callback {
        void onGranted();   // 权限已就绪或已授予

        void onDenied();    // 用户拒绝
    }


    /**
     * Takes the permission set for mimeType from readPermissionsFor, so the alert appears only
     * when at least one of those permissions is missing. A user who has already granted access
     * never sees it.
     */
    public static void checkAndRequestReadPermission(Activity activity, int mimeType, Callback callback) {
        String[] permissions = readPermissionsFor(activity, mimeType);

        if (hasAllPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // 申请前先展示说明弹窗
        showStorageExplainAlert(activity, new XAlertCallback() {
            @Override
            public void onLeftButtonClick() {
                if (callback != null) {
                    callback.onDenied();
                }
            }

            @Override
            public void onRightButtonClick(String... args) {
                // Requests the whole set computed before the alert, not only the entries found
                // missing.
                XPermissionUtils.checkAndRequestPermission(activity, permissions, wrap(callback), true);
            }
        });
    }


    /**
     * On Android 10 (Q) and later this reports onGranted without any check. Only older systems
     * check and request WRITE_EXTERNAL_STORAGE, using the same alert-then-request flow as the read
     * path.
     */
    public static void checkAndRequestWritePermission(Activity activity, Callback callback) {
        // Android 10 及以上无需申请写入外部存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE};
        if (hasAllPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        showStorageExplainAlert(activity, new XAlertCallback() {
            @Override
            public void onLeftButtonClick() {
                if (callback != null) {
                    callback.onDenied();
                }
            }

            @Override
            public void onRightButtonClick(String... args) {
                // Same request flow as the read path, here with WRITE_EXTERNAL_STORAGE as the only
                // entry.
                XPermissionUtils.checkAndRequestPermission(activity, permissions, wrap(callback), true);
            }
        });
    }

    /**
     * 根据系统版本与媒体类型返回需要检查/申请的读取权限集合。
     */
    private static String[] readPermissionsFor(Activity activity, int mimeType) {
        // The choice depends on both the running system and the app's targetSdkVersion. For
        // example, on Android 13 with targetSdk 33, an image pick asks only for READ_MEDIA_IMAGES
        // and an unmatched mime type asks for images plus video. On Android 13 with targetSdk 30,
        // an audio pick asks for READ_EXTERNAL_STORAGE plus READ_MEDIA_AUDIO, and on Android 12
        // every type asks for READ_EXTERNAL_STORAGE.
        int targetSdk = activity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdk >= Build.VERSION_CODES.TIRAMISU) {
            if (mimeType == MediaXMimeType.ofAudio()) {
                return new String[]{READ_MEDIA_AUDIO};
            }
            if (mimeType == MediaXMimeType.ofVideo()) {
                return new String[]{READ_MEDIA_VIDEO};
            }
            if (mimeType == MediaXMimeType.ofImage()) {
                return new String[]{READ_MEDIA_IMAGES};
            }
            // 默认：同时需要图片与视频权限
            return new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mimeType == MediaXMimeType.ofAudio()) {
            return new String[]{READ_EXTERNAL_STORAGE, READ_MEDIA_AUDIO};
        } else {
            return new String[]{READ_EXTERNAL_STORAGE};
        }
    }

    /**
     * Returns false at the first permission that is not granted. An empty array would return true,
     * but both callers always pass at least one entry.
     */
    private static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adapts the caller's Callback to the XPermissionUtils callback type, checking for null when
     * each result arrives, so a null callback simply drops the result.
     */
    private static XPermissionUtils.XPermissionCallback wrap(Callback callback) {
        return new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        };
    }


    /**
     * Builds the explanation alert with title, description, deny and grant texts taken from
     * resources. The callers' XAlertCallback decides what each button does.
     */
    private static void showStorageExplainAlert(Activity activity, XAlertCallback callback) {
        XAlert xAlert = new XAlert(activity);
        xAlert.setPositiveStyle(
                activity.getString(R.string.xsl_permission_storage_title),
                activity.getString(R.string.xsl_permission_storage_desc),
                activity.getString(R.string.xsl_permission_deny),
                activity.getString(R.string.xsl_permission_grant),
                callback
        );
        xAlert.show();
    }
}
