/*
 * Adapts EPocketDownloadCallback so that a subclass only has to supply completed and error. Every
 * other download and unzip callback is overridden here with an empty body, so an event the
 * subclass does not override is silently ignored.
 */
package com.obleren.epocket.features.literature.literaturegallery;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.network.download.EPocketDownloadCallback;

public abstract class DownloadCallback implements EPocketDownloadCallback {

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    /**
     * This method and error stay abstract, so a concrete listener cannot be built without handling
     * both completion and failure.
     */
    @Override
    public abstract void completed(BaseDownloadTask task);

    @Override
    public abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task,String savePath) {

    }

    @Override
    public void started(BaseDownloadTask task) {

    }

    /**
     * The three unzip hooks do nothing by default; override them to react when extraction starts,
     * succeeds or fails for a task.
     */
    @Override
    public void onStartUnZip(BaseDownloadTask task, String srcPath, String desfile) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String srcPath, String desfile) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String srcPath, String desfile) {

    }
}
