/*
 * Deletes a file or a whole directory tree, with deleteSDCardFolder and deleteDir recursing into
 * each other, and lists the names of a directory's entries.
 */
package com.Dordara.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除文件夹、列出文件名
 */
public class FileUtil {

    /** 删除文件或整个文件夹 */
    public static boolean deleteSDCardFolder(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        deleteDir(file);
        // The result reflects only this last delete, and failures inside are ignored. For a plain
        // file, listFiles gives null, so deleteDir does nothing.
        return file.delete();
    }

    /** 删除文件夹里的全部内容，文件夹本身保留 */
    public static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteSDCardFolder(child);
        }
    }

    /** 文件夹下各项的名字 */
    public static List<String> getAllFileInfo(File dir) {
        List<String> names = new ArrayList<String>();
        // Gives names only, one level deep; a null, missing or non-directory argument gives an
        // empty list.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                names.add(child.getName());
            }
        }
        return names;
    }
}
