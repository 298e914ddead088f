/*
 * A stand-in for lidroid xUtils' BitmapUtils: a small working replacement over
 * HttpURLConnection and BitmapFactory. It loads a picture from a URL or a local path off the
 * main thread, keeps it in a memory cache when asked, and shows it in the ImageView.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean memoryCacheEnabled;

    /**
     * The context is ignored and no disk cache is kept in this stub, unlike xUtils BitmapUtils,
     * which also keeps downloaded pictures in a disk cache; here each URL is fetched again unless
     * it is in the memory cache, and a local path is decoded straight from the file yet reported
     * as DISK_CACHE.
     */
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView c, String u, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                c.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView c, String u, android.graphics.drawable.Drawable drawable) {
            }
        });
    }

    public <T extends ImageView> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (uri == null) {
            callBack.onLoadFailed(container, null, null);
            return;
        }
        Bitmap cached = memoryCacheEnabled ? CACHE.get(uri) : null;
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, new BitmapDisplayConfig(), BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        container.setTag(uri);
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = load(uri);
            handler.post(() -> {
                if (!uri.equals(container.getTag())) {
                    return;
                }
                if (bitmap == null) {
                    callBack.onLoadFailed(container, uri, null);
                } else {
                    if (memoryCacheEnabled) {
                        CACHE.put(uri, bitmap);
                    }
                    callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(),
                            uri.startsWith("http") ? BitmapLoadFrom.URI : BitmapLoadFrom.DISK_CACHE);
                }
            });
        });
    }

    private static Bitmap load(String uri) {
        if (!uri.startsWith("http")) {
            return BitmapFactory.decodeFile(uri);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
