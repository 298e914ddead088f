/*
 * Downloads an installer package described by a VersionInfo extra, then asks the system to install
 * it. IntentService runs onHandleIntent on a worker thread, one intent at a time, so the blocking
 * network copy can happen here. Any failure during download or launch is only printed, and no
 * installer opens.
 */
package com.AlvaTor.UpdateApk;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包(extra "VersionInfo")到 SD 卡上的下载目录，下完打开安装
 */
public class UpdateAppService extends IntentService {

    public UpdateAppService() {
        super("UpdateAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        VersionInfo info = intent == null ? null : (VersionInfo) intent.getSerializableExtra("VersionInfo");
        if (info == null || info.getApk_path() == null) {
            return;
        }
        // A relative dir, which defaults to the package name, is placed under external storage; a
        // dir starting with "/" is used as is.
        String dir = info.getDownLoadFileDir() == null ? getPackageName() : info.getDownLoadFileDir();
        File folder = dir.startsWith("/") ? new File(dir) : new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        // With no product name the file is update.apk; an existing file of that name is
        // overwritten.
        String name = info.getProductname() == null ? "update" : info.getProductname();
        File apk = new File(folder, name + ".apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getApk_path()).openConnection();
            // Both streams close before the install intent is built, so the file is complete when
            // the installer opens it.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Android 7 and later let no file URI leave the app: the installer reads the package
            // through the app's file provider instead.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service; the read grant lets the
            // installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
