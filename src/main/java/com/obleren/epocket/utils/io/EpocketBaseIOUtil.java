package com.obleren.epocket.utils.io;

import android.text.TextUtils;

import com.obleren.epocket.constants.FileConstants;

import java.io.File;

public final class EpocketBaseIOUtil {

    private EpocketBaseIOUtil() {
    }

    /**
     * Where a relative resource path (as the services give it, e.g. "academy/a/b.png") lies under
     * the app's folder: an absolute path stays as it is.
     */
    public static String getLocalFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith(File.separator)) {
            return path;
        }
        return FileConstants.ROOT_PATH + path;
    }
}
