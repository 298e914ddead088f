/*
 * A stand-in for lidroid xUtils' HttpUtils (the copy the code names HttpUtils_2): a small working
 * replacement over HttpURLConnection. download() fetches a URL into a file off the main thread
 * and reports the file, or the failure, on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils_2 {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * autoResume appends to a partial file with a Range request; autoRename is not supported
     * and the target name is kept.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        EXECUTOR.execute(() -> {
            File file = new File(target);
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new HttpException("HTTP " + code);
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                handler.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (final Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                handler.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }
}
