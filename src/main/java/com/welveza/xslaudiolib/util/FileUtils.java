package com.welveza.xslaudiolib.util;

import java.io.File;

/**
 * File checks of the audio library.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static long getFileSize(String path) {
        return fileExists(path) ? new File(path).length() : 0;
    }
}
