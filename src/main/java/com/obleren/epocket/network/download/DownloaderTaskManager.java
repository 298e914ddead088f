/*
 * Manages file downloads for items identified by an id and a type string: it starts, pauses and
 * resumes FileDownloader tasks and keeps one row per item in tb_download_history. Each start
 * passes a storage-permission check, creates a task tagged with the item's id, type and object,
 * and then inserts or updates that item's history row. Every task reports to one shared
 * FileDownloadListener, which writes a status code to the row by download id and forwards each
 * event to the global listeners first and then to the listeners registered for the task's type.
 * Files whose path ends in ".zip" are unpacked on an IO thread, and listeners only get success
 * after unpacking ends. `init` has to run before any task is created.
 */
package com.obleren.epocket.network.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.Util.ZipManager;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Dordara.util.ExceptionUtil;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.exception.UnZipFailedException;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloaderTaskManager {
    private DownloaderTaskManager() {
        // Registers a CommonDownloadCallBack as a global listener when the singleton is built, so
        // it receives every task's events before any caller registers.
        DownloaderTaskManager.this.registerListener(new CommonDownloadCallBack());
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily, once, under the JVM's class-initialization locking.
     */
    private static class DownloaderTaskManagerHolder {
        public static final DownloaderTaskManager INSTANCE = new DownloaderTaskManager();
    }

    /**
     * Item type values are stored in the ITEM_TYPE column and used as keys in mTypeListenerMap, so
     * a type-specific listener must register with the same string.
     */
    public static final String ITEM_TYPE_BOOK = "0";
    public static final String ITEM_TYPE_GUIDE = "1";
    public static final String ITEM_TYPE_DRUG_DB = "2";
    public static final String ITEM_TYPE_LITERATURE = "3";

    /**
     * item id:String
     */
    public static final int KEY_TAG_ITEM_ID = 0;

    /**
     * item type:  DownloaderTaskManager.ITEM_TYPE_BOOK, DownloaderTaskManager.ITEM_TYPE_GUIDE
     */
    public static final int KEY_TAG_ITEM_TYPE = 1;

    /**
     * item obj: 恢复下载时用于重新创建下载任务
     */
    public static final int KEY_TAG_ITEM_OBJ = 2;
    public static DownloaderTaskManager getInstance() {
        return DownloaderTaskManagerHolder.INSTANCE;
    }

    /**
     * Listeners keyed by item type; a task's events reach only the list whose key equals the
     * task's KEY_TAG_ITEM_TYPE tag. Copy-on-write lists let callbacks be iterated while listeners
     * are added or removed.
     */
    private Map<String, List<EPocketDownloadCallback>> mTypeListenerMap = new ConcurrentHashMap<>();
    /**
     * Global listeners that receive events for every task, always before the type-specific ones.
     */
    private List<EPocketDownloadCallback> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * Call this before starting any download. Library logging is turned off, connect timeout is 15
     * seconds, and other timeouts keep the connection's defaults.
     */
    public void init(Context context) {
        FileDownloadLog.NEED_LOG = false;
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(
                new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(15000))));
    }

    /**
     * 监听下载状态
     *
     * @param listener
     */
    public synchronized void registerListener(EPocketDownloadCallback listener) {
        // A null type routes the listener into the global list.
        registerListenerForItemType(null, listener);
    }

    /**
     * 监听某个类型 item 的下载状态
     *
     * @param itemType listener
     */
    public synchronized void registerListenerForItemType(String itemType, EPocketDownloadCallback listener) {
        // A null listener is ignored. A null or empty type selects the global list. Adding the
        // same listener twice to a list has no effect.
        if (listener == null) return;

        if (TextUtils.isEmpty(itemType)) {
            if (!mListenerList.contains(listener)) mListenerList.add(listener);
        } else {
            List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);

            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mTypeListenerMap.put(itemType, list);
            }

            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * 取消listener
     */
    public synchronized void unRegister(EPocketDownloadCallback listener) {

        mListenerList.remove(listener);

        // Removes the listener from every type list; emptied lists stay in the map.
        for (String itemType: mTypeListenerMap.keySet()) {
            mTypeListenerMap.get(itemType).remove(listener);
        }
    }

    /**
     * 开始下载（需先获取存储权限）
     *
     * @param url
     * @param filePath
     * @param itemId
     * @param itemType
     * @param itemObj
     */
    public synchronized void startDownload(final String url, final String filePath,
                                           final String itemId, final String itemType, final Object itemObj) {
        // 需要文件读写权限
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(),
                new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                // Only reached once permission is granted. On denial nothing is started and
                // nothing is written, apart from a log line.
                startDownloadTask(url, filePath, itemId, itemType, itemObj);
            }

            @Override
            public void onDenied() {
                LogUtil.d("checkAndRequestStoragePermission onDenied");
            }
        });
    }

    /**
     * 开始下载，并更新或插入下载记录
     */
    private void startDownloadTask(final String url, final String filePath,
                                   final String itemId, final String itemType, final Object itemObj) {
        // A failed history query reaches the empty onError, so no task starts and no row is
        // written. The results are not moved back to the main thread, so the task start and the
        // database write below run off the UI thread.
        getDownloadHistory(itemId, itemType).subscribe(new Subscriber<List<DownloadHistory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<DownloadHistory> histories) {
                Gson gson = new Gson();
                // The task is started before the row is written because start() returns the
                // download id that the row records and that every later status update matches on.
                int downloadId = createDownloadTask(url, filePath, itemId, itemType, itemObj).start();
                // An item that already has rows gets them overwritten with the new id, URL, path,
                // serialized object and status 1, and keeps its LAST_READ_TIME. A new item gets
                // one inserted row that also stamps LAST_READ_TIME with the current time in
                // milliseconds.
                if (histories != null && histories.size() > 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("DOWNLOAD_ID", downloadId);
                    contentValues.put("ITEM_ID", itemId);
                    contentValues.put("URL_", url);
                    contentValues.put("USER_ID", UserRepository.getInstance().getUserId());
                    contentValues.put("ITEM_TYPE", itemType);
                    contentValues.put("FILE_PATH", filePath);
                    // itemObj is stored as Gson JSON in EXTRA_INFO.
                    contentValues.put("EXTRA_INFO", gson.toJson(itemObj));
                    contentValues.put("STATUS_", 1);
                    DBHelper.getUserDatabase().update("tb_download_history", contentValues,
                            "ITEM_ID = ? and ITEM_TYPE = ?",
                            new String[] {itemId, itemType});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("DOWNLOAD_ID", downloadId);
                    contentValues.put("ITEM_ID", itemId);
                    contentValues.put("URL_", url);
                    contentValues.put("USER_ID", UserRepository.getInstance().getUserId());
                    contentValues.put("ITEM_TYPE", itemType);
                    contentValues.put("FILE_PATH", filePath);
                    contentValues.put("EXTRA_INFO", gson.toJson(itemObj));
                    contentValues.put("STATUS_", 1);
                    contentValues.put("LAST_READ_TIME", Calendar.getInstance().getTimeInMillis());
                    DBHelper.getUserDatabase().insert("tb_download_history", contentValues);
                }
            }
        });
    }

    /**
     * Emits one BookDownloadStatus built from the first matching row, using FileDownloader's
     * status for that row's download id and file path. If the item has no row, the observable
     * completes without emitting, so subscribers get no status at all.
     */
    public Observable<BookDownloadStatus> getStatus(final String itemId, final String itemType) {
        return getDownloadHistory(itemId, itemType).flatMap(new Func1<List<DownloadHistory>, Observable<BookDownloadStatus>>() {
            @Override
            public Observable<BookDownloadStatus> call(List<DownloadHistory> histories) {
                if (histories != null && histories.size() > 0) {
                    BookDownloadStatus status = new BookDownloadStatus();
                    int downloadId = histories.get(0).getDownloadId();
                    status.setItemId(itemId);
                    status.setStatus(FileDownloader.getImpl().getStatus(downloadId, histories.get(0).getFilePath()));
                    return Observable.just(status);
                } else {
                    return Observable.empty();
                }
            }
        });
    }

    /**
     * 暂停下载
     *
     * @param itemId
     * @param itemType
     */
    public void pause(final String itemId, final String itemType) {
        // 需要文件读写权限
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(), new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                // Same permission gate as startDownload; on denial no task is paused.
                pauseDownloadTasks(itemId, itemType);
            }

            @Override
            public void onDenied() {
                LogUtil.d("checkAndRequestStoragePermission onDenied");
            }
        });
    }

    private void pauseDownloadTasks(String itemId, String itemType) {
        getDownloadHistory(itemId, itemType).subscribe(new Subscriber<List<DownloadHistory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<DownloadHistory> histories) {
                if (histories != null && histories.size() != 0) {
                    for (DownloadHistory down: histories) {
                        // Rows with a download id of 0 are skipped, so only ids that came from a
                        // started task are paused.
                        if (down.getDownloadId() != 0) {
                            FileDownloader.getImpl().pause(down.getDownloadId());
                        }
                    }
                }
            }
        });
    }

    /**
     * 继续下载
     * 查询 DownloadHistory , 然后继续下载
     *
     * @param itemId
     * @param itemType
     */
    public void resume(final String itemId, final String itemType, final Object itemObj) {
        // Needs no permission check. Each matching row is restarted from its stored URL and file
        // path, but with the itemObj passed in here rather than the one saved in EXTRA_INFO. Rows
        // are not rewritten here; the connected callback later sets FILE_PATH and status 1 by the
        // new task's id.
        getDownloadHistory(itemId, itemType).subscribe(new Subscriber<List<DownloadHistory>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<DownloadHistory> histories) {
                if (histories != null && histories.size() != 0) {
                    for (DownloadHistory down: histories) {
                        createDownloadTask(down.getUrl(), down.getFilePath(), itemId, itemType, itemObj).start();
                    }
                }
            }
        });
    }


    /**
     * Builds, but does not start, a task that writes to filePath and retries up to 3 times. It
     * carries the item id, type and object as tags, which the shared listener reads back, and asks
     * for at most 200 progress callbacks.
     */
    private BaseDownloadTask createDownloadTask(final String url, final String filePath,
                                                final String itemId, final String itemType, final Object itemObj) {
        String sessionKey = UserRepository.getInstance().getSessionKey();
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setAutoRetryTimes(3)
                .setTag(KEY_TAG_ITEM_ID, itemId)
                .setTag(KEY_TAG_ITEM_TYPE, itemType)
                .setTag(KEY_TAG_ITEM_OBJ, itemObj)
                .addHeader("appVersion", AppUtils.getVersionName())
                .addHeader("X-Epub-Version", "2.0.0")
                .setCallbackProgressTimes(200)
                .setListener(mCommonDownloadListener);

        // The sessionKey header is added only when the user has a non-empty session key; otherwise
        // the task goes out with just the version headers.
        if (TextUtils.isEmpty(sessionKey)) {
            return baseDownloadTask;
        }
        return baseDownloadTask.addHeader("sessionKey", sessionKey);
    }

    /**
     * One listener instance shared by every task. Most callbacks follow the same order: write a
     * status to the task's row, notify the global listeners, then notify the type listeners. Tasks
     * without a type tag reach only the global listeners.
     */
    private FileDownloadListener mCommonDownloadListener = new FileDownloadListener() {

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.started(task);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.started(task);
                }
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.pending(task, soFarBytes, totalBytes);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.pending(task, soFarBytes, totalBytes);
                }
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.progress(task, soFarBytes, totalBytes);
            }

            String itemType = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_TYPE);
            // A book-type progress event that finds the share-for-free-book state at SHARED sets
            // it to NOT_AVAILABLE and re-inits the share state. This runs before the type
            // listeners get the progress.
            if (itemType != null && itemType.equals(DownloaderTaskManager.ITEM_TYPE_BOOK)
                    && EPocketConfigRepository.getInstance().getShareGetFreeBookState() == EPocketConfigRepository.ShareGetFreeBookState.SHARED) {
                EPocketConfigRepository.getInstance().setShareGetFreeBookState(EPocketConfigRepository.ShareGetFreeBookState.NOT_AVAILABLE);
                EPocketConfigRepository.getInstance().initShareGetBookState();
            }

            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.progress(task, soFarBytes, totalBytes);
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            String filename = task.getPath();
            // A path ending in ".zip" is marked 4 and unpacked, and listeners get no completed
            // call for it: they learn of it only through the unzip callbacks. Any other file is
            // marked 6, and each listener gets completed and then success with the downloaded
            // file's path.
            if (filename.endsWith(".zip")) {
                updateDownloadHistoryStatus(task.getId(), 4);
                unZipFile(task, task.getPath());
            } else {
                updateDownloadHistoryStatus(task.getId(), 6);
                for (EPocketDownloadCallback callback: mListenerList) {
                    callback.completed(task);
                    callback.success(task, task.getPath());
                }

                String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
                if (!TextUtils.isEmpty(itemType)) {
                    List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                    if (list == null) return;
                    for (EPocketDownloadCallback listener: list) {
                        listener.completed(task);
                        listener.success(task, task.getPath());
                    }
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Status 2 marks a paused row, matched by the task's download id.
            updateDownloadHistoryStatus(task.getId(), 2);
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.paused(task, soFarBytes, totalBytes);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.paused(task, soFarBytes, totalBytes);
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Status 3 marks a failed row. unZipFile also calls this method when unpacking throws,
            // so listeners then get an error event for a download that did finish.
            updateDownloadHistoryStatus(task.getId(), 3);
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.error(task, e);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.error(task, e);
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.warn(task);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.warn(task);
                }
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            // Stores the task's actual path and status 1 once the connection is made. This is how
            // rows restarted through resume get updated.
            updateDownloadHistoryConnected(task.getId(), task.getPath());
        }

        private void unZipFile(final BaseDownloadTask task, final String sourceFilePath) {

            File file = new File(sourceFilePath);
            // The archive is unpacked into its own parent directory; for example, /x/book/a.zip
            // unpacks into /x/book.
            final String destPathDir = file.getParent();

            // Listeners are told unzipping started before the existence check, so a missing file
            // produces a start event followed by a failed event.
            onStartUnZip(task, sourceFilePath, destPathDir);

            if (!file.exists()) {
                onFailedUnZip(task, sourceFilePath, destPathDir);
                return;
            }

            Observable.just(sourceFilePath).map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String path) {
                    File file = new File(sourceFilePath);

                    try {
                        // The archive is deleted only after unpack returns without throwing.
                        ZipManager.unpack(sourceFilePath, destPathDir);
                        file.delete();
                        return true;

                    } catch (Throwable throwable) {

                        // 解压后大小按压缩包的 4 倍估算
                        long fileLength = file.length() * 4;

                        if (fileLength > AppUtils.getAvailableExternalSize()) {
                            throw new NoFreeSpaceException(AppUtils.getAvailableExternalSize(), fileLength, 0L);
                        } else {
                            file.delete();
                            throw new UnZipFailedException(throwable);
                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Boolean isSuccess) -> {
                        // Runs on the main thread. Exceptions thrown by listeners are reported to
                        // the crash reporter instead of reaching RxJava's error path.
                        try {
                            if (isSuccess) {
                                onSuccessUnZip(task, sourceFilePath, destPathDir);
                            } else {
                                onFailedUnZip(task, sourceFilePath, destPathDir);
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    } , (Throwable throwable) -> {
                        try {
                            // A failed unpack first goes through error(), which writes status 3
                            // and notifies listeners. onFailedUnZip then schedules status 5 and
                            // sends the unzip-failure events.
                            error(task, throwable);
                            onFailedUnZip(task, sourceFilePath, destPathDir);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(throwable);
                        }
                    });
        }

        private void onStartUnZip(BaseDownloadTask task, String sourceFilePath, String destPathDir) {
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.onStartUnZip(task, sourceFilePath, destPathDir);
            }

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.onStartUnZip(task, sourceFilePath, destPathDir);
                }
            }
        }

        // Global listeners are notified before status 5 is scheduled, and the type listeners after
        // it.
        private void onFailedUnZip(BaseDownloadTask task, String sourceFilePath, String destPathDir) {
            for (EPocketDownloadCallback callback: mListenerList) {
                callback.onFailedUnZip(task, sourceFilePath, destPathDir);
            }
            updateDownloadHistoryStatus(task.getId(), 5);

            String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (!TextUtils.isEmpty(itemType)) {
                List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                if (list == null) return;
                for (EPocketDownloadCallback listener: list) {
                    listener.onFailedUnZip(task, sourceFilePath, destPathDir);
                }
            }
        }

        // Each listener gets onSuccessUnZip followed by success, and success carries the
        // extraction directory, not the archive path. Status 6 is scheduled after the global
        // listeners. An exception from any listener stops the rest and is reported to the crash
        // reporter.
        private void onSuccessUnZip(BaseDownloadTask task, String sourceFilePath, String destPathDir) {
            try {
                for (EPocketDownloadCallback callback: mListenerList) {
                    callback.onSuccessUnZip(task, sourceFilePath, destPathDir);
                    callback.success(task, destPathDir);
                }
                updateDownloadHistoryStatus(task.getId(), 6);

                String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
                if (!TextUtils.isEmpty(itemType)) {
                    List<EPocketDownloadCallback> list = mTypeListenerMap.get(itemType);
                    if (list == null) return;
                    for (EPocketDownloadCallback listener: list) {
                        listener.onSuccessUnZip(task, sourceFilePath, destPathDir);
                        listener.success(task, destPathDir);
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }

    };

    /**
     * Looks up all history rows for the item id and type. The reactive query would emit again each
     * time the table changes; first() keeps only the initial result, so subscribers get one list
     * and then completion.
     */
    private Observable<List<DownloadHistory>> getDownloadHistory(final String itemId, final String itemType) {
        String[] whereArgs = new String[] { itemId, itemType };
        return DBHelper.getUserDatabase().createQuery(
                "tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_ID = ? and ITEM_TYPE = ?", whereArgs)
                .mapToList(DownloadHistory.MAPPER)
                .subscribeOn(Schedulers.io())
                .first(); // 只取第一次查询结果
    }

    /**
     * Updates every row with the given DOWNLOAD_ID on a worker thread, not on the item key, so the
     * write only lands if the row was saved with this task's id. Exceptions are printed and never
     * reach the caller.
     */
    private void updateDownloadHistoryStatus(final int downloadId, final int downloadStatus) {

        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("STATUS_", downloadStatus);

                    DBHelper.getUserDatabase().update("tb_download_history", values,
                            "DOWNLOAD_ID=" + downloadId);
                } catch (Exception e) {
                    ExceptionUtil.printException(e);
                }
            }
        });
    }

    /**
     * Records the path FileDownloader actually uses and resets the status to 1 for rows with this
     * download id, on a worker thread.
     */
    private void updateDownloadHistoryConnected(final int downloadId, final String path) {
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("FILE_PATH", path);
                    values.put("STATUS_", 1);

                    DBHelper.getUserDatabase().update("tb_download_history", values,
                            "DOWNLOAD_ID=" + downloadId);
                } catch (Exception e) {
                    ExceptionUtil.printException(e);
                }
            }
        });
    }
}
