/*
 * Installs one downloaded item by running each script listed in its InstallFileVO entries through
 * DownLoadCenterDAO and reporting state to a ServiceInstallFileCallBack handler. run posts an
 * INSTALLING progress message, executes the scripts in list order, and then posts completion and
 * starts DeleteTempFileTask on the temp file path. It does nothing while InstallManager's executor
 * is shut down.
 */
package com.Dordara.DownLoad.install;

import android.content.Context;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.exception.WelvezaError;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;

import java.io.File;
import java.util.List;

class InstallFileTask implements Runnable {
	Context mcontext;
	String downloadUrl;
    private List<InstallFileVO> installList = null;
    private ServiceInstallFileCallBack installFileCallback;
    private String tempFilePath;

    public InstallFileTask(Context mcontext, String downLoadUrl, String tempFilePath, ServiceInstallFileCallBack installFileCallback, List<InstallFileVO> installList) {
        this.mcontext=mcontext;
        this.downloadUrl = downLoadUrl;
        this.installList = installList;
        this.installFileCallback = installFileCallback;
        this.tempFilePath = tempFilePath;

    }

    @Override
    public void run() {
        // A missing callback throws before any message is sent.
        if (installFileCallback == null) {
            throw new WelvezaError("安装回调方法不能为空");
        }
        if (!InstallManager.executorService.isShutdown()) {
            try {
                installFileCallback.sendLoadMessage(downloadUrl, InstallFileState.INSTALLING);
                if (installList != null) {
                    for (InstallFileVO installFileVo : installList) {
                        ExecuteScript(mcontext, installFileVo.getScriptFilePath(), installFileVo.getTransactionNum());
                    }
                }
            } catch (Exception e) {
                // The first failing script skips the rest. The completion message and temp-file
                // deletion still follow, so the handler sees failure and then complete.
                installFileCallback.sendFailureMessage(downloadUrl, e.getMessage());
            }
            installFileCallback.sendCompleteMessage(downloadUrl);
           new DeleteTempFileTask().execute(tempFilePath);
        }
    }

    private void ExecuteScript(Context mcontext, String scriptPath, int TransactionNum) {

        if (scriptPath == null) {
            throw new WelvezaError("脚本文件路径不能为空");
        }
        // Holds this task's own lock for the size check and the DAO call.
        synchronized (this) {
            File scriptfile = new File(scriptPath);
            long scriptfileSize = 0;
            try {
                scriptfileSize = FileHelper.getInstance().getFileSizes(scriptfile);
            } catch (Exception e) {

                // If the size can't be read it stays 0, so no big-file notice is sent but the
                // script still runs.
                e.printStackTrace();
            }
            // scripts larger than 5 MB get a "big file" notice
            if (scriptfileSize > 5242880L) {
                // Sent as a progress state; the handler routes FILEBIGGERREFER to
                // onBigTaskOnUIThread instead of the loading hook.
                installFileCallback.sendLoadMessage(downloadUrl, InstallFileState.FILEBIGGERREFER);
            }
            DownLoadCenterDAO downLoadCenterDAO = DownLoadCenterDAO.getInstance(mcontext);

            downLoadCenterDAO.ExecuteScript(mcontext, scriptfile, TransactionNum);

        }
    }

    /**
     * Codes carried as the second element of a PROGRESS_MESSAGE payload.
     */
    public class InstallFileState {
        public static final int INSTALLING = 1;
        public static final int FILEBIGGERREFER = 2;
    }
}
