/*
 * Carries one release's metadata from the server JSON to the download service; it is Serializable
 * so it can travel as an Intent extra. Field names are the keys Gson reads, so renaming a field
 * breaks parsing.
 */
package com.AlvaTor.UpdateApk;

import java.io.Serializable;

/**
 * 新版本信息：版本号、说明、安装包地址与下载目录
 */
public class VersionInfo implements Serializable {

    /**
     * Stays 0 when the JSON lacks it, which is never newer than an installed positive code.
     */
    private int versionCode;
    private String versionName;
    private String description;
    private String apk_path;
    /**
     * Absolute when it starts with "/", otherwise relative to external storage.
     */
    private String downLoadFileDir;
    private String productname;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApk_path() {
        return apk_path;
    }

    public void setApk_path(String apk_path) {
        this.apk_path = apk_path;
    }

    public String getDownLoadFileDir() {
        return downLoadFileDir;
    }

    public void setDownLoadFileDir(String downLoadFileDir) {
        this.downLoadFileDir = downLoadFileDir;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }
}
