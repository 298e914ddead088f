/*
 * Receives each stage of a download task. Every hook is a no-op by default, so a listener
 * overrides only the events it needs.
 */
package com.Dordara.DownLoad.download;

/**
 * 下载过程的回调，均在界面线程调用
 */
public abstract class DownLoadCallback {

    public void onStartOnUIThread(String url) {
    }

    /**
     * As DownLoadManager calls it, isInterrupt is true when a new task was queued and false when a
     * task for the same URL already exists.
     */
    public void onAddTaskOnUIThread(String url, Boolean isInterrupt) {
    }

    public void onLoadingTaskOnUIThread(String url, String speed, int nPercent) {
    }

    public void onWaitingOnUIThread(String url) {
    }

    public void onFinishTaskOnUIThread(String url) {
    }

    public void onSuccessTaskOnUIThread(String url, String filePath) {
    }

    public void onPauseTaskOnUIThread(String url) {
    }

    public void onFailureTaskOnUIThread(String url, String strMsg) {
    }

    public void onStopTasksOnUIThread() {
    }
}
