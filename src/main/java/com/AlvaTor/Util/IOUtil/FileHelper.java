/*
 * Groups stateless file helpers behind one shared instance: whole-file reads, existence and size
 * checks, recursive delete and copy, and density-aware bitmap decoding. Most methods report
 * failure through a false, null or zero result rather than an exception; the two copy methods
 * throw IOException.
 */
package com.AlvaTor.Util.IOUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写、复制、删除
 */
public class FileHelper {

    private static final FileHelper instance = new FileHelper();

    public static FileHelper getInstance() {
        return instance;
    }

    /** 以 UTF-8 读出整个文件；读不到时为 null */
    public String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isAbsolutePackageExist(String path) {
        // True for a file or a directory.
        return path != null && new File(path).exists();
    }

    public boolean createAbsoluteDir(String path) {
        // False also when the folder already exists.
        return new File(path).mkdirs();
    }

    public long getFileSizes(File file) {
        // 0 for null, missing paths and directories.
        return file != null && file.isFile() ? file.length() : 0;
    }

    public boolean deleteFile(String path) {
        // Removes a file or an empty directory only.
        return path != null && new File(path).delete();
    }

    public void DeleteFolder(String path) {
        deleteDirectory(path);
    }

    public boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    private boolean delete(File file) {
        // Children go first because a non-empty directory cannot be deleted; their results are
        // ignored, and only the top delete decides the answer.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // Creates the target's folders; an existing target is overwritten.
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        new File(targetDir).mkdirs();
        File[] files = new File(sourceDir).listFiles();
        // A missing or unlistable source leaves just the empty target folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String target = targetDir + File.separator + file.getName();
            if (file.isDirectory()) {
                copyDirectiory(file.getPath(), target);
            } else {
                copyFile(file, new File(target));
            }
        }
    }

    /** 按屏幕密度读入本地图片 */
    public Bitmap buildBitmap(String path, int density) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 160 is the baseline density, so the image scales by density/160: at 320, width and
        // height double.
        options.inDensity = 160;
        options.inTargetDensity = density;
        return BitmapFactory.decodeFile(path, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream; the returned array is sized to the data.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
