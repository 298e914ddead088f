/*
 * Returns the path unchanged if it exists or is null; otherwise returns the first existing file
 * that shares its base name and has a listed extension, or the path itself if none exists.
 */
package com.Dordara.logo;

import java.io.File;

/**
 * 本地图片路径：文件不在时换用同名的 .jpg/.png/.gif 文件
 */
public class EpocketPicUtil {

    private static final String[] EXTENSIONS = {".jpg", ".png", ".gif", ".jpeg"};

    public static String getImageFilePath(String path) {
        if (path == null || new File(path).exists()) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        // A dot counts as an extension only after the last separator, so /a.d/x keeps /a.d/x as
        // its base rather than /a.
        String base = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
        for (String ext : EXTENSIONS) {
            if (new File(base + ext).exists()) {
                return base + ext;
            }
        }
        return path;
    }
}
