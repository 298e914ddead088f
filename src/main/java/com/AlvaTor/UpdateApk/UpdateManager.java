/*
 * Decides whether the server offers a newer build and, after the user agrees in a dialog, hands a
 * VersionInfo to UpdateAppService for download. downloadApk skips both the check and the dialog.
 * Every path ends in start, which fills in the download directory this manager was built with.
 */
package com.AlvaTor.UpdateApk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

/**
 * 检查新版本；有新版本时询问并交给 UpdateAppService 下载
 */
public class UpdateManager {

    private final Context context;
    private final String downLoadFileDir;

    public UpdateManager(Context context) {
        // Without a directory, downloads go to a folder named after the package.
        this(context, context.getPackageName());
    }

    public UpdateManager(Context context, String downLoadFileDir) {
        this.context = context;
        this.downLoadFileDir = downLoadFileDir;
    }

    /** 服务器版本比本机新时为 true */
    public boolean checkUpdateVersion(VersionInfo versionInfo) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Compares integer version codes only; a null info or any lookup error counts as no
            // update.
            return versionInfo != null && versionInfo.getVersionCode() > info.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    public void checkUpdate(final VersionInfo versionInfo) {
        if (!checkUpdateVersion(versionInfo)) {
            return;
        }
        // Needs a context that can show a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (versionInfo.getVersionName() == null ? "" : versionInfo.getVersionName()))
                .setMessage(versionInfo.getDescription())
                .setPositiveButton("立即更新", (d, w) -> start(versionInfo))
                .setNegativeButton("以后再说", null)
                .show();
    }

    public void downloadApk(String url) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setApk_path(url);
        start(versionInfo);
    }

    private void start(VersionInfo versionInfo) {
        if (versionInfo.getDownLoadFileDir() == null) {
            versionInfo.setDownLoadFileDir(downLoadFileDir);
        }
        Intent intent = new Intent(context, UpdateAppService.class);
        intent.putExtra("VersionInfo", versionInfo);
        context.startService(intent);
    }
}
