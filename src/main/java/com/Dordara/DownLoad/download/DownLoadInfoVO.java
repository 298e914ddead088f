/*
 * Carries one progress row of DownLoadFileProcressDAO: the item and user it belongs to, the source
 * URL, and the bytes written so far against the expected total.
 */
package com.Dordara.DownLoad.download;
import java.io.Serializable;
/**
 * 断点下载进度：下载项、用户、地址、已下载与总大小
 */
public class DownLoadInfoVO implements Serializable {
    private int downLoadItemId;
    private int userId;
    private String url;
    /**
     * Byte counts kept as int; DownLoadManager casts its long counts to int when it fills these.
     */
    private int compeleteSize;
    private int totalFileSize;

    public int getDownLoadItemId() {
        return downLoadItemId;
    }

    public void setDownLoadItemId(int downLoadItemId) {
        this.downLoadItemId = downLoadItemId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
