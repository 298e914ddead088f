/*
 * Reports the state, root path and free space of the primary external storage.
 */
package com.AlvaTor.Util.IOUtil;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD 卡状态、路径与可用空间
 */
public class SdCardUtil {

    public boolean checkSDCard() {
        // True only when the storage is mounted for reading and writing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 可用字节数 */
    public long getAvailableStorage() {
        try {
            StatFs stat = new StatFs(getSDCardPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // 0 when the path cannot be examined.
            return 0;
        }
    }

    /** 是否还有放下 size 字节的空间 */
    public boolean isAvailableStorage(long size) {
        // Strictly greater: exactly size free bytes gives false.
        return getAvailableStorage() > size;
    }
}
