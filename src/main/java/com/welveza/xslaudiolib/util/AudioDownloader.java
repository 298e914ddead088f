/*
 * Downloads a URL on a new thread into the record directory, naming the file after the URL's last
 * slash. It then posts either success with the URL or failure with a fixed message to the main
 * thread.
 */
package com.welveza.xslaudiolib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obleren.base.utils.io.BaseIOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a voice clip into the record folder, named by the last part of its address; the
 * callback comes on the main thread.
 */
public class AudioDownloader {

    public interface AudioDownloadCallback {
        void onSuccess(String url);

        void onFailed(String message);
    }

    public static void downloadAudio(Context context, final String url, final AudioDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File target = new File(BaseIOUtils.getExternalDirForRecord(), url.substring(url.lastIndexOf('/') + 1));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The streams close before disconnect runs in the finally block.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                main.post(() -> callback.onSuccess(url));
            } catch (Exception e) {
                // Removes whatever was written to the target.
                target.delete();
                // The exception is not passed on; callers get only this message.
                main.post(() -> callback.onFailed("音频下载失败"));
            }
        }).start();
    }
}
