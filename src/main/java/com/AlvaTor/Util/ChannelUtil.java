/*
 * Reads channel data from the installed APK, a zip file. It finds the first entry whose name
 * starts with the META-INF/xslChannel prefix and splits that name on underscores. The second field
 * is the channel ID and the third is the channel name. For example, an entry
 * "META-INF/xslChannel_12_abc" splits into three fields, giving ID "12" and name "abc".
 */
package com.AlvaTor.Util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    public static String getChannelID(Context context) {
        String version_str = getVersionString(context);
        if (version_str != null) {
            String tmpStr[] = version_str.split("_");
            // A name with fewer than three underscore-separated fields yields an empty string
            // rather than an error.
            if (tmpStr.length >= 3) {
                return tmpStr[1];
            }
        }
        return "";
    }


    public static String getChannelName(Context context) {
        String version_str = getVersionString(context);
        if (version_str != null) {
            String tmpStr[] = version_str.split("_");
            if (tmpStr.length >= 3) {
                return tmpStr[2];
            }
        }
        return "";
    }

    private static String getVersionString(Context context) {
        String version_str = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry counts, so any later entries with the same prefix
                // are ignored.
                if(entryName.startsWith("META-INF/xslChannel")){
                    version_str = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure to open or scan the APK is logged, and the empty string is kept as the
            // result.
            e.printStackTrace();
        }finally {
            // Closing in finally releases the file handle whether or not the scan succeeded.
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version_str;
    }
}
