package com.obleren.epocket.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obleren.xDesign.XToast;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.welveza.ralphlib.module.AppUpgrade;

/**
 * The offer of a newer version. progress counts up to count while an update is being fetched;
 * -1 means none is.
 */
public final class UpgradeUtils {

    public static int progress = -1;
    public static int count = 100;
    public static AppUpgrade mUpgradeInfo;

    private UpgradeUtils() {
    }

    /** Asks whether to update; yes opens the app's page in the app store. */
    public static void showUpgradeAlert(final Activity activity, AppUpgrade upgradeInfo) {
        mUpgradeInfo = upgradeInfo;
        XAlert.create(activity).setPositiveStyle("发现新版本", "有新的版本可以更新，是否现在更新？", "以后再说", "立即更新",
                new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick(String... args) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            XToast.makeText(activity, "未找到应用商店").show();
                        }
                    }
                }).show();
    }
}
