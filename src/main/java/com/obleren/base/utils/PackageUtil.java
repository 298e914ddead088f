package com.obleren.base.utils;

import android.content.Context;

import com.obleren.R;

public class PackageUtil {

    /** The app's short name in the services' paths and messages, e.g. "epocket". */
    public static String getAppName(Context context) {
        return context.getString(R.string.base_app_name);
    }
}
