/*
 * Decodes bitmaps from resources and files, scaled down to about the size asked for, and builds
 * blurred copies. Each result is wrapped in a BitmapDrawable and kept in one LruCache under a key
 * that names its source and size, so a repeat request returns the cached drawable. Cache size is
 * counted in kilobytes, capped at an eighth of the heap limit.
 */
package com.obleren.epocket.storage.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.obleren.epocket.app.EPocketApplicationDelegate;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Decodes bitmaps from resources and files, scaled down to the size asked for, and keeps them in
 * a memory cache of an eighth of the heap.
 */
public class BitmapCacheManager {

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCacheManager() {
        // For example, a 256 MB heap limit gives 262144 KB, and an eighth of that is a 32768 KB
        // cap.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts in KB to match the cap; integer division counts a bitmap under 1 KB as 0.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static BitmapCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final BitmapCacheManager INSTANCE = new BitmapCacheManager();
    }

    public BitmapDrawable decodeRes(int resId) {
        String key = "res:" + resId;
        BitmapDrawable drawable = cache.get(key);
        if (drawable == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(EPocketApplicationDelegate.getInstance().getResources(), resId);
            // put returns null and caches nothing if the resource does not decode.
            drawable = put(key, bitmap);
        }
        return drawable;
    }

    public BitmapDrawable decodeFile(String path, int width, int height, Bitmap.Config config) {
        // The size is part of the key, so one file asked for at two sizes is cached twice.
        String key = path + "@" + width + "x" + height;
        BitmapDrawable drawable = cache.get(key);
        if (drawable == null) {
            drawable = put(key, decodeFileToBitmap(path, width, height, config));
        }
        return drawable;
    }

    /** Decodes path with the largest power-of-two sample that keeps it at least width x height. */
    public Bitmap decodeFileToBitmap(String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halving continues while both halved sides stay at least the target. For 4000x3000 and a
        // 1000x750 target, sample 2 gives 2000x1500, sample 4 gives 1000x750, and 8 would give
        // 500, so the sample is 4. A width or height of 0 or less keeps sample 1, the full size.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory applies only powers of two, which the loop above guarantees.
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A blurred copy of bitmap, of width x height, cached under uri. */
    public Observable<BitmapDrawable> rxGetBlurImage(final String uri, final Bitmap bitmap, final int radius,
                                                     final int width, final int height) {
        // The work runs when subscribed, on the computation scheduler set below, and any exception
        // reaches onError.
        return Observable.fromCallable(() -> {
            String key = "blur:" + uri + "@" + radius + "@" + width + "x" + height;
            BitmapDrawable drawable = cache.get(key);
            if (drawable == null) {
                // The blur runs on a quarter-size copy, with the radius scaled the same way, which
                // keeps it cheap. Math.max keeps each dimension and the radius at least 1, since
                // createScaledBitmap rejects zero sizes.
                int w = Math.max(1, width / 4);
                int h = Math.max(1, height / 4);
                // The copy is mutable ARGB_8888, which setPixels in boxBlur needs.
                Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
                boxBlur(small, Math.max(1, radius / 4));
                // Scaling back up to the requested size also smooths the blur. Only this final
                // bitmap is cached, not the small copy.
                drawable = put(key, Bitmap.createScaledBitmap(small, Math.max(1, width), Math.max(1, height), true));
            }
            return drawable;
        }).subscribeOn(Schedulers.computation());
    }

    private BitmapDrawable put(String key, Bitmap bitmap) {
        // A failed decode gives null, which is returned without entering the cache.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(EPocketApplicationDelegate.getInstance().getResources(), bitmap);
        cache.put(key, drawable);
        return drawable;
    }

    /** Averages each pixel with its neighbours within radius, rows then columns. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[pixels.length];
        // The first pass runs along rows (step 1, next row w pixels on); the second runs along
        // columns (step w, next column 1 on), writing back into pixels.
        blurPass(pixels, out, w, h, radius, 1, w);
        blurPass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside it. With
                // radius 2 at i 0 it averages 3 pixels, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged on its own with truncating division. Alpha was read
                // with >>> so that it stays 0 to 255.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
