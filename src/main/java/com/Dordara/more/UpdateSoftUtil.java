/*
 * Asks the server whether a newer app version exists and acts on the answer in one of two modes.
 * GetAppUpdateInfoFromServiceAsyncTask returns a network task that the caller must execute. In the
 * background it sends the stored session key plus the current version code and name. With OnlyShow
 * true, the parsed version info goes to UpdateManager.checkUpdateVersion, and its boolean is
 * reported through the listener set by setGetAppUpdateInfoInterface. With OnlyShow false, the
 * parsed info is passed to UpdateManager.checkUpdate and no listener is called.
 * SoftVersionReferDialog asks the user first and starts the second mode on confirmation.
 */
package com.Dordara.more;

import android.content.Context;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.UpdateApk.AppInfoUtil;
import com.AlvaTor.UpdateApk.UpdateManager;
import com.AlvaTor.UpdateApk.VersionInfo;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.CommonProHttpRequestService;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.R;

/**
 * 
 * 应用更新工具类
 * 
 * 
 */
public class UpdateSoftUtil {
    /**
     * Read only in the OnlyShow path; while it is null that path's result is discarded.
     */
    public GetAppUpdateInfoInterface getAppUpdateInfo = null;

    /**
     * 提示需要最新的应用版本，询问是否现在更新
     */
    public void SoftVersionReferDialog(final Context mcontext) {
        BaseDialog dialog = new BaseDialog(mcontext);
        dialog.show();
        dialog.setTitle(R.drawable.common_dialog_login_logo, "下载提示");
        dialog.setContent("下载更新该数据需要最新的应用版本，确认现在升级吗?");
        dialog.setBtnName(null, "知道了", "更新");
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {

            @Override
            public void onButtonClick(View arg0) {

                // The confirm button runs the check with OnlyShow false, so the parsed info goes
                // to checkUpdate.
                GetAppUpdateInfoFromServiceAsyncTask(mcontext, false).execute();
            }
        });
    }

    public EPocketAsyncTask GetAppUpdateInfoFromServiceAsyncTask(final Context mcontext, final boolean OnlyShow) {
        EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask.getNetTaskInstance(mcontext, !OnlyShow);
        epocketAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {

            @Override
            public String epocketDoInBackground(String... arg0) {
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                String result = null;
                // With no stored session key no request is made and null is returned as the raw
                // result.
                if (sessionkey != null) {
                    int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();

                    String versionName = PhoneInfoUtils.getInstance(mcontext).getAppVersionNum();
                    CommonProHttpRequestService commonProHttpRequestService = new CommonProHttpRequestService(mcontext);
                    result = commonProHttpRequestService.ApkUpdateServcice(sessionkey, versionCode, versionName,
                            "epocket");

                }
                return result;
            }

            @Override
            public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) {
                if (OnlyShow) {
                    // This path reports only when the result exists, is flagged as carrying an
                    // object, and has non-null JSON. In any other case the listener is not called.
                    if (result != null && result.isResultObj()) {
                        String jsonData = result.getObj();

                        if (jsonData != null) {
                            AppInfoUtil appInfoUtil = new AppInfoUtil();
                            VersionInfo versionInfo = appInfoUtil.getVersionInfo(jsonData);
                            if (versionInfo != null) {
                                // The download directory is set to the app's package name only in
                                // this reporting path.
                                versionInfo.setDownLoadFileDir(mcontext.getPackageName());
                                UpdateManager updateManager = new UpdateManager(mcontext);
                                if (UpdateSoftUtil.this.getAppUpdateInfo != null) {
                                    UpdateSoftUtil.this.getAppUpdateInfo.afterFindUpdateInfo(updateManager
                                            .checkUpdateVersion(versionInfo));
                                }
                            }
                        }
                    }
                } else {
                    // This path passes the parsed info straight to checkUpdate and reports nothing
                    // to getAppUpdateInfo.
                    String jsonData = result.getObj();
                    AppInfoUtil appInfoUtil = new AppInfoUtil();
                    VersionInfo versionInfo = appInfoUtil.getVersionInfo(jsonData);
                    if (versionInfo != null) {
                        UpdateManager updateManager = new UpdateManager(mcontext);
                        updateManager.checkUpdate(versionInfo);
                    }
                }

            }

            @Override
            public void epocketAfterFinishTask() {

            }

        });

        return epocketAsyncTask;
    }

    public interface GetAppUpdateInfoInterface {
        /**
         * flag is the value returned by UpdateManager.checkUpdateVersion for the server's version
         * info.
         */
        void afterFindUpdateInfo(boolean flag);
    }

    public void setGetAppUpdateInfoInterface(GetAppUpdateInfoInterface getAppUpdateInfo) {
        this.getAppUpdateInfo = getAppUpdateInfo;
    }
}
