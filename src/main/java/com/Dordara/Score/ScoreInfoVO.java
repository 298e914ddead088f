/*
 * A mutable serializable bean for one recommended app. ScoreUseInfoAdapter reads its title and
 * description, and every field has a plain getter and setter.
 */
package com.Dordara.Score;
import java.io.Serializable;
/**
 * 推荐应用：标题、说明、图标、包名(url)、下载地址
 */
public class ScoreInfoVO implements Serializable {
    private String title;
    private String description;
    /**
     * picUrl is stored as given and is not loaded here.
     */
    private String picUrl;
    /**
     * url and downloadUrl are separate strings; nothing here checks either as a link.
     */
    private String url;
    private String downloadUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
