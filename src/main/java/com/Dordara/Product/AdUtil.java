/*
 * Shows a confirmation dialog for downloading an advertised app. When the user confirms while
 * online, it hands the download to UpdateAppService. The dialog is shown first and then filled
 * with its title, text and right-button handler.
 */
package com.Dordara.Product;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.UpdateApk.UpdateAppService;
import com.AlvaTor.UpdateApk.VersionInfo;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.logo.InitDataUtil;

/**
 * 广告工具类
 * 
 * @ClassName: AdUtil
 */
public class AdUtil {
    /**
     * 下载App确认对话框
     * 
     * @Title: adDownloadInfoDialog
     * @param context
     * @param appName
     * @param localUrl
     * @param downLoadUrl
     *            void
     */
    public void adDownloadInfoDialog(final Context context, final String appName,
            String localUrl, final String downLoadUrl) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.show();
        dialog.setTitle(R.drawable.common_dialog_login_logo, "下载提示");
        dialog.setContent("您还未安装该应用，确认下载安装吗？");
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View view) {
                // The network is checked at click time, not when the dialog opens. An offline
                // click only shows the net_empty toast.
                boolean isNet = CheckInternet.getInstance(context).checkInternet();
                if (isNet) {
                    EpStatisticsUtility.UMentAgentOnBannerClickEvent(context, "确认下载"
                            + appName);
                    String currentPath = InitDataUtil.getInstance().getCurrentDataPath();
                    Intent updateIntent = new Intent(context, UpdateAppService.class);
                    // The VersionInfo carries the download URL, the current data path as the
                    // target directory, and the app name. It travels in the intent under the
                    // "VersionInfo" key, so the service must read that same key.
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setApk_path(downLoadUrl);
                    versionInfo.setDownLoadFileDir(currentPath);
                    versionInfo.setProductname(appName);
                    updateIntent.putExtra("VersionInfo", versionInfo);
                    context.startService(updateIntent);
                } else {
                    Toast.makeText(context, R.string.net_empty, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
}
