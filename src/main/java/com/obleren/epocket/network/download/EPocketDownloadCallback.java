package com.obleren.epocket.network.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * The events that DownloaderTaskManager hands on for each download task, plus the unpacking of a
 * downloaded zip.
 */
public interface EPocketDownloadCallback {

    void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void started(BaseDownloadTask task);

    void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void completed(BaseDownloadTask task);

    void error(BaseDownloadTask task, Throwable e);

    void warn(BaseDownloadTask task);

    /** The file is in place (and unpacked, for a zip); dir is where it lies. */
    void success(BaseDownloadTask task, String dir);

    void onStartUnZip(BaseDownloadTask task, String fromFile, String toDir);

    void onSuccessUnZip(BaseDownloadTask task, String fromFile, String toDir);

    void onFailedUnZip(BaseDownloadTask task, String fromFile, String toDir);
}
