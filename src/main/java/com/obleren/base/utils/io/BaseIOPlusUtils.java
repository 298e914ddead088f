package com.obleren.base.utils.io;

import android.content.Context;

import java.io.File;

/**
 * The app's own file folders: on external storage when there is one, else in internal storage.
 */
public class BaseIOPlusUtils {

    public static File getBaseFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder of one user's files. */
    public static File makeUserDir(Context context, String userId) {
        File dir = new File(getBaseFileDir(context), "user" + File.separator + userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
