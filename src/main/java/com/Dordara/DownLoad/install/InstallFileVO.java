/*
 * Describes one downloaded file waiting for installation: its download URL, the path of the script
 * file and a transaction number, all held as plain get/set fields.
 */
package com.Dordara.DownLoad.install;
import java.io.Serializable;
/**
 * 待安装的下载文件：地址、脚本路径、批次号
 */
public class InstallFileVO implements Serializable {
    private String downLoadUrl;
    private String scriptFilePath;
    private int transactionNum;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getScriptFilePath() {
        return scriptFilePath;
    }

    public void setScriptFilePath(String scriptFilePath) {
        this.scriptFilePath = scriptFilePath;
    }

    public int getTransactionNum() {
        return transactionNum;
    }

    public void setTransactionNum(int transactionNum) {
        this.transactionNum = transactionNum;
    }
}
