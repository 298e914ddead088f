/*
 * Pairs a book's item id with the byte status of its download task, as a plain holder with no
 * checks.
 */
package com.Dordara.Book.POJO;

/**
 * 某本书下载任务的当前状态（FileDownloader 的状态值）
 */
public class BookDownloadStatus {

    private String itemId;
    private byte status;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
