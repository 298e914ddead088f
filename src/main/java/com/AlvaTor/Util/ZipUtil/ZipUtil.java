/*
 * Unpacks a zip archive into a folder, creating the folder first; a missing archive path returns
 * false.
 */
package com.AlvaTor.Util.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * 解压 zip 文件到目录
 */
public class ZipUtil {

    /** 成功解压时为 true */
    public static boolean unZipFiles(String zipPath, String targetDir) throws IOException {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        File dir = new File(targetDir);
        dir.mkdirs();
        // Errors inside unpack propagate, so true only follows a finished unpack.
        org.zeroturnaround.zip.ZipUtil.unpack(zip, dir);
        return true;
    }
}
