/*
 * Runs file downloads on a pool of three threads, with at most one task per URL, resuming from the
 * bytes already on disk. addDownLoadTask records a FutureTask under its URL in the tasks map and
 * hands it to the pool. The task streams the response into the target file and saves progress
 * through DownLoadFileProcressDAO each time the whole percentage changes. It posts every stage to
 * the current DownLoadCallback through a main-looper Handler. Cancelling a task interrupts its
 * thread, and the copy loop treats that as a pause. download reads rootPath and callback when it
 * runs, not when the task is added.
 */
package com.Dordara.DownLoad.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 下载任务管理：每个地址一个任务，最多同时下载 3 个，可断点续传；进度记入 DownLoadFileProcressDAO，
 * 过程经 DownLoadCallback 回到界面线程
 */
public class DownLoadManager {

    private static DownLoadManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the live tasks by URL. An entry leaves when its task ends or is cancelled, which lets
     * the same URL be added again.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<String, Future<?>>();
    /**
     * When CloseDownLoadThreadPool shuts this pool down, addDownLoadTask replaces it with a new
     * one.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    /**
     * A do-nothing default, so events raised before setDownLoadCallback go nowhere.
     */
    private DownLoadCallback callback = new DownLoadCallback() {
    };
    private String rootPath;

    public static synchronized DownLoadManager getDownloadManager() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void setDownLoadRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public synchronized void addDownLoadTask(final Context context, final String url, final int downLoadItemId,
                                             final int userId, final String downloadFileName) {
        // A second add for a URL already in tasks only reports false to onAddTaskOnUIThread.
        if (tasks.containsKey(url)) {
            handler.post(() -> callback.onAddTaskOnUIThread(url, false));
            return;
        }
        if (pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(3);
        }
        handler.post(() -> callback.onAddTaskOnUIThread(url, true));
        FutureTask<Void> task = new FutureTask<Void>(() -> download(context, url, downLoadItemId, userId, downloadFileName), null) {
            @Override
            protected void done() {
                // The two-argument remove drops the entry only if it still maps to this task. A
                // newer task for the same URL, added after a cancel, is therefore kept.
                tasks.remove(url, this);
            }
        };
        // The entry is stored before execute, so done() finds its own task even if the download
        // ends at once.
        tasks.put(url, task);
        pool.execute(task);
    }

    private void download(Context context, final String url, int downLoadItemId, int userId, String fileName) {
        handler.post(() -> callback.onStartOnUIThread(url));
        DownLoadFileProcressDAO dao = DownLoadFileProcressDAO.getInstance(context);
        // Files go under rootPath, or under the app's files directory when no root path is set.
        // mkdirs below creates the root and any subfolders named in fileName.
        final File file = new File(rootPath == null ? context.getFilesDir().getPath() : rootPath, fileName);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The bytes already on disk set the resume point: for example, a 40000-byte partial
            // file sends Range: bytes=40000-.
            long have = file.isFile() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new IllegalStateException("HTTP " + code);
            }
            // A 200 reply means the server sent the whole file instead of the range, so writing
            // restarts at byte 0.
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            }
            // getContentLength returns -1 when the length is unknown. Without a resume this makes
            // total -1, and the percent then stays 0.
            long total = have + conn.getContentLength();
            DownLoadInfoVO info = new DownLoadInfoVO();
            info.setDownLoadItemId(downLoadItemId);
            info.setUserId(userId);
            info.setUrl(url);
            info.setTotalFileSize((int) total);
            long start = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // setLength cuts off anything past the resume point, for example down to 0 after a
                // 200 reply.
                out.setLength(have);
                out.seek(have);
                byte[] buffer = new byte[8192];
                int n;
                long done = have;
                int lastPercent = -1;
                while ((n = in.read(buffer)) > 0) {
                    // cancel(true) from CancelThreadByUrl interrupts this thread. The loop checks
                    // once per read, saves the bytes reached so far and reports a pause rather
                    // than a failure.
                    if (Thread.currentThread().isInterrupted()) {
                        info.setCompeleteSize((int) done);
                        dao.saveInfo(info);
                        handler.post(() -> callback.onPauseTaskOnUIThread(url));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is saved and posted only when the whole percentage changes. For
                    // example, 5120 of 102400 bytes gives 5, so there are at most about 101
                    // updates per file.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        info.setCompeleteSize((int) done);
                        dao.saveInfo(info);
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        // Average speed since this run began, counting only newly fetched bytes:
                        // 2048000 bytes in 2000 ms gives 1000 KB/s.
                        final String speed = ((done - have) * 1000 / ms / 1024) + "KB/s";
                        handler.post(() -> callback.onLoadingTaskOnUIThread(url, speed, percent));
                    }
                }
            } finally {
                conn.disconnect();
            }
            // The progress row is dropped once the body is fully read. Success and finish are then
            // posted together in one message.
            dao.delete(downLoadItemId, userId);
            handler.post(() -> {
                callback.onSuccessTaskOnUIThread(url, file.getPath());
                callback.onFinishTaskOnUIThread(url);
            });
        } catch (final Exception e) {
            // Any exception, including a status other than 200 or 206 or a timeout, reaches
            // onFailureTaskOnUIThread with the exception text. The partial file stays on disk, so
            // a later run can resume from it.
            handler.post(() -> callback.onFailureTaskOnUIThread(url, e.toString()));
        }
    }

    /** 暂停该地址的下载 */
    public void CancelThreadByUrl(String url) {
        // Removing the entry before cancelling frees the URL at once for a new addDownLoadTask.
        Future<?> task = tasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Drops only the map entry; a running task is not cancelled and keeps going.
     */
    public void removeDownLoadTaskFromDownLoadList(String url) {
        tasks.remove(url);
    }

    public void removeAllDownLoadTasks() {
        // ConcurrentHashMap allows entries to be removed while its key set is iterated.
        for (String url : tasks.keySet()) {
            CancelThreadByUrl(url);
        }
    }

    public void CloseDownLoadThreadPool() {
        removeAllDownLoadTasks();
        // shutdownNow also interrupts running tasks. A later addDownLoadTask builds a fresh pool.
        pool.shutdownNow();
    }
}
