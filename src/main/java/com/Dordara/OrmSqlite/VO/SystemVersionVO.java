/*
 * Holds one data version as a mutable serializable bean. Every field has a plain getter and setter
 * with no checks, so unset strings stay null and unset ints stay 0.
 */
package com.Dordara.OrmSqlite.VO;
import java.io.Serializable;
/**
 * 数据版本：版本名、说明、升级脚本、数据包路径、发布日期、状态
 */
public class SystemVersionVO implements Serializable {
    private int id;
    private String versionName;
    private String description;
    private String scriptText;
    private String packPath;
    /**
     * The publish date is kept as a string and is not parsed or checked for any format here.
     */
    private String pubDate;
    /**
     * Status is a bare int; this class defines no codes for it, so its meaning lies with whoever
     * sets it.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getScriptText() {
        return scriptText;
    }

    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
    }

    public String getPackPath() {
        return packPath;
    }

    public void setPackPath(String packPath) {
        this.packPath = packPath;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
