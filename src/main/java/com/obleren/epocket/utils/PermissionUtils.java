/*
 * Wraps the storage, camera and audio permission requests of XPermissionUtils behind one local
 * callback interface. The combined checks chain the requests in a fixed order (storage, then
 * camera, then audio), starting each request only from the previous one's grant callback. The
 * first denial reports onDenied to the caller and skips the remaining requests. So onGranted
 * reaches the caller only after every permission in the chain has been granted.
 */
package com.obleren.epocket.utils;

import android.app.Activity;

import com.obleren.xDesign.permission.XPermissionUtils;

public class PermissionUtils {

    /**
     * A caller-side result interface, so callers need not implement the XPermissionUtils callback
     * type directly.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Single-permission form that forwards the storage result to the caller unchanged.
     */
    public static void checkStorage(Activity context, final PermissionCallback callback) {
        XPermissionUtils.checkAndRequestStoragePermission(context, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    /**
     * Three nested requests; the caller's onGranted is reached only from the innermost audio
     * grant.
     */
    public static void checkStorageAndCameraAndAudio(Activity context, final PermissionCallback callback) {
        XPermissionUtils.checkAndRequestStoragePermission(context, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                // Camera is requested only after storage was granted, using the same activity
                // captured from the outer method.
                XPermissionUtils.checkAndRequestCameraPermission(context, new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        XPermissionUtils.checkAndRequestRecordAudioPermission(context, new XPermissionUtils.XPermissionCallback() {
                            @Override
                            public void onGranted() {
                                callback.onGranted();
                            }

                            @Override
                            public void onDenied() {
                                // A denial at this last step reports to the caller after storage
                                // and camera were already granted.
                                callback.onDenied();
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                });
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    /**
     * The same chain as the three-step form, without the audio request.
     */
    public static void checkStorageAndCamera(Activity context, final PermissionCallback callback) {
        XPermissionUtils.checkAndRequestStoragePermission(context, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                XPermissionUtils.checkAndRequestCameraPermission(context, new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                });
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    /**
     * Storage, then audio, skipping the camera request.
     */
    public static void checkStorageAndAudio(Activity context, final PermissionCallback callback) {
        XPermissionUtils.checkAndRequestStoragePermission(context, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                XPermissionUtils.checkAndRequestRecordAudioPermission(context, new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                });
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }
}
