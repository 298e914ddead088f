/*
 * Gives the recordings folder on shared external storage, creating it and its parents whenever it
 * is absent.
 */
package com.obleren.base.utils.io;

import android.os.Environment;

import java.io.File;

public class BaseIOUtils {

    /** Where voice recordings are kept. */
    public static File getExternalDirForRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), "welveza" + File.separator + "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
