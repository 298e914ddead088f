/*
 * Stores and reads string data as UTF-8 files inside one subdirectory of the app's private files
 * directory, using the file name as the lookup key. Saves overwrite the whole file, reads return
 * the full contents or null, and deletes remove one named file.
 */
package com.AlvaTor.netdata;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把接口数据缓存到应用目录下的文件
 */
public class CacheDataMaster {

    private final File cacheDir;

    public CacheDataMaster(Context context, String dirName) {
        // The directory is only resolved here; it is created lazily by each save, so reads before
        // the first save find no file and return null.
        cacheDir = new File(context.getFilesDir(), dirName);
    }

    public boolean saveToCacheFile(String data, String fileName) {
        if (data == null) {
            return false;
        }
        // mkdirs is repeated on every save so a directory removed in the meantime is recreated;
        // its result is ignored because an existing directory also returns false.
        cacheDir.mkdirs();
        // FileOutputStream truncates by default, so each save replaces the previous contents
        // rather than appending.
        try (OutputStream out = new FileOutputStream(new File(cacheDir, fileName))) {
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String readCacheFile(String fileName) {
        File file = new File(cacheDir, fileName);
        // A missing path or a directory of that name both give null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the current file length, so only that many bytes are read.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or end
            // of stream (negative count) is reached early; only the n bytes actually read are
            // decoded.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean deleteCacheFileByName(String fileName) {
        // Returns File.delete's result, so false both for a failed delete and for a file that does
        // not exist.
        return new File(cacheDir, fileName).delete();
    }
}
