package com.obleren.epocket.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class AssetUtil {

    private AssetUtil() {
    }

    /**
     * The zip stream positioned at its first file entry, or null when the archive holds none.
     */
    public static ZipInputStream getFileFromZip(InputStream zipInput) throws IOException {
        ZipInputStream zip = new ZipInputStream(zipInput);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (!entry.isDirectory()) {
                return zip;
            }
        }
        zip.close();
        return null;
    }

    /** A new, unused path for a voice recording. */
    public static String createNewAudioFilePath(Context context) {
        File dir = new File(context.getFilesDir(), "record");
        dir.mkdirs();
        return new File(dir, "record_" + System.currentTimeMillis() + ".spx").getAbsolutePath();
    }
}
