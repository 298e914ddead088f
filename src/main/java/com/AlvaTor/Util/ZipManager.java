/*
 * Static wrappers over the zt-zip ZipUtil. They extract a whole archive into a directory, or one
 * named entry into a target file.
 */
package com.AlvaTor.Util;

import java.io.File;

import org.zeroturnaround.zip.ZipUtil;

public class ZipManager {
    public static void unpack(String zipPath, String unpackPath) {
        unpack(new File(zipPath), unpackPath);
    }

    public static void unpack(File zipPath, String unpackPath) {
        ZipUtil.unpack(zipPath, new File(unpackPath));
    }

    public static void unPackFile(String zipPath, String fileName, String unpackPath) {
        // With unpackEntry, unpackPath is the file the entry's bytes are written to, not a
        // directory.
        ZipUtil.unpackEntry(new File(zipPath), fileName, new File(unpackPath));
    }
}
