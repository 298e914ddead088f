/*
 * Checks that a path exists; null or empty gives false.
 */
package com.obleren.base.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
