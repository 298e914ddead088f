package com.welveza.xslimagelib.util;

import java.io.File;

/**
 * File checks of the image library.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
