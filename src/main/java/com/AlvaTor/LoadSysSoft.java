/*
 * Opens other apps through Intents: browser, market, video player, dialer, SMS, mail, any
 * installed app and the camera. Nearly every launch goes through start(). start() adds
 * FLAG_ACTIVITY_NEW_TASK for a context that is not an Activity and catches the exception thrown
 * when no app handles the intent, so a failed launch only prints a stack trace.
 */
package com.AlvaTor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调起系统程序：浏览器、应用市场、视频、电话、短信、邮件、相机
 */
public class LoadSysSoft {

    public void OpenBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void OpenMarketApp(Context context, String packageName) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void OpenVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(context, intent);
    }

    public void OpenCallPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void SendInfoByMessage(Context context, String phone, String content, int requestCode) {
        // A null phone gives a bare "smsto:", so the user picks the recipient. The text goes in
        // the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", content);
        start(context, intent);
    }

    public void sendInfoByEmail(Context context, String content, String subject, String[] to, String[] cc) {
        // The mailto: scheme limits the handlers to mail apps. Each extra is added only when its
        // argument is not null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) intent.putExtra(Intent.EXTRA_EMAIL, to);
        if (cc != null) intent.putExtra(Intent.EXTRA_CC, cc);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (content != null) intent.putExtra(Intent.EXTRA_TEXT, content);
        start(context, intent);
    }

    /** 打开已安装的应用 */
    public void openAPP(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and in that case nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(context, intent);
        }
    }

    /** 拍照图片的保存路径 */
    public String getPicFilePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Creates the public Pictures folder if needed. The file is named after the current time
        // in milliseconds, such as 1700000000000.jpg, so each call gives a new path.
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** 拍照，结果以请求码 2 返回 */
    public void getImageFromCamera(Context context, String picturePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));
        // A result needs an Activity. Any other context does nothing here, and the picture arrives
        // in onActivityResult with request code 2.
        if (context instanceof Activity) {
            try {
                ((Activity) context).startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void start(Context context, Intent intent) {
        // Starting from a context that is not an Activity requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Exceptions such as no app matching the intent are caught here, so callers never see
            // the failure.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
