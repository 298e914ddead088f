package com.welveza.mediaX.tools;

import android.content.Context;
import android.os.Environment;

import com.welveza.mediaX.config.MediaXMimeType;

import java.io.File;

/**
 * Names the file a camera capture is written to, in the app's pictures or movies folder.
 */
public class PictureFileUtils {

    public static File createCameraFile(Context context, int type, String dir) {
        boolean video = type == MediaXMimeType.ofVideo();
        File root = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = StringUtils.isEmpty(dir) ? root : new File(root, dir);
        folder.mkdirs();
        return new File(folder, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
    }
}
