package com.obleren.base.utils;

import android.content.Context;
import android.os.Build;

import com.drarorel.usercenter.UserSystem;

import java.util.UUID;

/**
 * The values of the request headers that identify the device, the app and the signed-in user.
 */
public class UserCenterUtil {

    public static String getSecurityId(Context context) {
        return DeviceUuidFactory.getDeviceUuid(context);
    }

    /** e.g. "epocket/5.2.0 (Android 14; Pixel 7)". */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // keeps the empty version
        }
        return PackageUtil.getAppName(context) + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** Empty when nobody is signed in. */
    public static String getUserToken(Context context) {
        String token = UserSystem.getUserToken(context);
        return token == null ? "" : token;
    }

    public static int getUserId(Context context) {
        return UserSystem.getUserId(context);
    }

    /** A fresh id for each request. */
    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
