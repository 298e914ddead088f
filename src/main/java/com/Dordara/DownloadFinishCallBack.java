/*
 * Reports whether a single file download ended in success or in error.
 */
package com.Dordara;

/**
 * 单个文件下载结束的回调
 */
public interface DownloadFinishCallBack {

    void downloadFinishCallBack();

    void downloadErrorCallBack();
}
