/*
 * Two static media helpers. One streams the bytes of one content URI into another through the
 * content resolver; the other takes a frame thumbnail of a video file and saves it as a JPEG.
 */
package com.obleren.kit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked media and makes video thumbnails.
 */
public class ImageUtil {

    /**
     * Whether the copy was made.
     */
    public static boolean copyFile(Context context, Uri from, Uri to) {
        // Both streams close on leaving the try block, including the early false return. An
        // unopenable URI throws FileNotFoundException, an IOException, so it also gives false.
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream out = context.getContentResolver().openOutputStream(to)) {
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes a JPEG thumbnail of the video beside it and gives its path.
     */
    public static String getVideoThumbPath(String videoPath) throws IOException {
        // MINI_KIND asks for the smaller thumbnail size; null means no frame could be taken.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            throw new IOException("no thumbnail for " + videoPath);
        }
        // Named after the whole video path, so /x/a.mp4 gives /x/a.mp4.thumb.jpg, overwriting any
        // earlier file.
        File thumb = new File(videoPath + ".thumb.jpg");
        try (OutputStream out = new FileOutputStream(thumb)) {
            // JPEG quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return thumb.getAbsolutePath();
    }
}
