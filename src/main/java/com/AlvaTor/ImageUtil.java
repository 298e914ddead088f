/*
 * Loads bitmaps from a URL or a file and saves them as JPEG. A file is first decoded for its size
 * only, and then decoded again at a sample size that is a power of two, chosen against the screen
 * width.
 */
package com.AlvaTor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读取、按屏幕压缩、保存
 */
public class ImageUtil {

    public static Bitmap getBitmapFromUrl(String url) throws Exception {
        // The connection allows 15 s to connect and 30 s to read, and it is closed in finally even
        // when decoding fails.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try (InputStream in = conn.getInputStream()) {
            // decodeStream returns null when the data is not an image it can decode.
            return BitmapFactory.decodeStream(in);
        } finally {
            conn.disconnect();
        }
    }

    /** 读入本地图片，按屏幕宽度缩小采样 */
    public static Bitmap getCompressImageByFilePath(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // loaded.
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample while half the current width is still at least the screen width. For
        // example, 4000 px on a 1080 px screen: 2000 ≥ 1080 gives sample 2, then 1000 < 1080
        // stops, so the image decodes 2000 px wide. The widthPixels > 0 check stops the loop from
        // running forever on a zero width.
        while (options.outWidth / (sample * 2) >= dm.widthPixels && dm.widthPixels > 0) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Writes JPEG at quality 90 and replaces any file at that path. It returns false for a
            // null bitmap or on any error.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
