/*
 * Loads remote images into ImageViews in batches. addTask queues url and view pairs, doTask hands
 * each pair to a pool of three threads shared by all instances, and results are posted to the main
 * thread. A file cache under external storage is checked before any download.
 */
package com.AlvaTor.Util.ImageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.AlvaTor.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查 SD 卡缓存目录，没有再下载并存入缓存，加载后显示到 ImageView
 */
public class LoadImage {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    /**
     * Each entry holds {url, imageView}; all access locks on the list.
     */
    private final List<Object[]> tasks = new ArrayList<Object[]>();

    private LoadImage(String cachePath) {
        cacheDir = new File(Environment.getExternalStorageDirectory(), cachePath);
    }

    public static LoadImage getInstance(String cachePath) {
        return new LoadImage(cachePath);
    }

    public void addTask(String url, ImageView imageView) {
        synchronized (tasks) {
            tasks.add(new Object[]{url, imageView});
        }
    }

    public void doTask() {
        List<Object[]> todo;
        synchronized (tasks) {
            todo = new ArrayList<Object[]>(tasks);
            // Snapshot then clear, so tasks added later wait for the next doTask.
            tasks.clear();
        }
        for (Object[] task : todo) {
            final String url = (String) task[0];
            final ImageView imageView = (ImageView) task[1];
            // The tag marks the latest wanted URL; the check before display keeps an older result
            // from replacing a newer request for a reused view.
            imageView.setTag(url);
            executor.execute(() -> {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    handler.post(() -> {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    private Bitmap load(String url) {
        // The cache file name is the URL's hash as decimal text, which can be negative.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.isFile()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        try {
            Bitmap bitmap = ImageUtil.getBitmapFromUrl(url);
            cacheDir.mkdirs();
            ImageUtil.saveBitmap(file.getPath(), bitmap);
            return bitmap;
        } catch (Exception e) {
            // Any download or save error gives null, and the view is left unchanged.
            return null;
        }
    }
}
