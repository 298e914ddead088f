package com.welveza.xslaudiolib.util;

import java.io.File;

/**
 * File checks of the audio library, and the deletion of recordings.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static long getFileSize(String path) {
        return fileExists(path) ? new File(path).length() : 0;
    }

    /**
     * Deletes the file, if there is one.
     */
    public static void setDeleteFilePath(String path) {
        if (fileExists(path)) {
            new File(path).delete();
        }
    }
}
