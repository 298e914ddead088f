/*
 * Unzips a downloaded package into the user's private data folder on a background thread, then
 * runs the record's delete script and its execute script through DownLoadCenterDAO. A progress
 * dialog shown in onPreExecute stays up until onPostExecute, and InstallFileState codes go to the
 * listener with the position id and record id. When the task returns true, onPostExecute starts a
 * second background task to delete the temporary package path. Script paths are resolved against
 * the data folder and rejected when their canonical path leaves it.
 */
package com.Dordara.DownCenter.DownLoadServce;

import android.content.Context;
import android.os.AsyncTask;

import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.ZipUtil.ZipUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.LogUtil;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.PersonalPrivateInfoService;

import java.io.File;
import java.io.IOException;

/**
 * 处理安装文件过程
 * InstallFileTask
 */
public class InstallFileTask extends AsyncTask<String,Integer,Boolean> {
    Context         mcontext;
    String         tempFilePath;
    DownLoadDetailVO     downLoadDetail;
    private InstallFileListener installFileListener     = null;
    private int              currentPositionId        = 0;
    private ProgressDialog   proDialog                = null;

    public InstallFileTask(Context mcontext,String tempFilePath,DownLoadDetailVO downLoadDetail) {
        this.downLoadDetail = downLoadDetail;
        this.mcontext = mcontext;
        this.tempFilePath = tempFilePath;
    }

    /*
     * 進行安裝資源文件的準備進行解壓操作
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        proDialog = new ProgressDialog(mcontext);
        proDialog.show();
    }

    /*
     * 後台解壓及安裝操作
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Stays false when the temp file does not exist or unzipping fails; then no script runs
        // and the task reports false.
        boolean zipFlag = false ;
        try {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                publishProgress(InstallFileState.UNZIPING);
                zipFlag = ZipUtil.unZipFiles(tempFilePath,PersonalPrivateInfoService.getInstance().getPrivateUserInfoCompletePath(mcontext));
            }
            //解压成功后先执行删除脚本，再执行安装脚本
            if(zipFlag) {  
                publishProgress(InstallFileState.INSTALLING);               
                String deleteScriptPath = downLoadDetail.getDeletescript();
                // The delete script runs before the execute script; 100 and 1000 are passed to the
                // DAO as the transaction number.
                ExecuteScript(deleteScriptPath,100);

                String excutescriptPath = downLoadDetail.getExcutescript();
                ExecuteScript(excutescriptPath,1000);

            }
        } catch (Exception e) {
            // Any exception, even after a successful unzip, is logged and returns false, so the
            // temp file is kept.
            LogUtil.writeExceptionLog(mcontext, e);
            return false ;
        }
        return zipFlag;
    }
    
    public interface InstallFileListener {

        void InstallOnProgressUpdateChanged(int currentPositionId,Object obj,Integer... progress);

        void InstallFileCompleted(Boolean result, int position, DownLoadDetailVO downLoadDetail);    
    }
    
    /**
     * 安装资源打包文件的各个状态
     * InstallFileState
     */
    public class InstallFileState {
        /**
         * Codes sent as the single progress value; FILEBIGGERREFER marks a script above 5 MB.
         */
        public final static int UNZIPING         = 0;
        public final static int INSTALLING       = 1;
        public final static int FILEBIGGERREFER  = 2;
    }
    
    /**
     * 依据安装数据库操作的状态更安装资源操作的状态
     */
    @Override
    protected void onProgressUpdate(Integer... values) {        
        super.onProgressUpdate(values);
        if (  null!=proDialog && !proDialog.isShowing()) {
            proDialog.show();
        }
        if (installFileListener != null) {
            // Progress goes out as the position id, the record id and the state code.
            installFileListener.InstallOnProgressUpdateChanged(currentPositionId,downLoadDetail.getId(),values);
        }
    }
    
    @Override
    public void onPostExecute(Boolean result) {
        // The listener runs before the temp-file deletion starts and before the dialog is
        // dismissed.
        if (installFileListener != null) {
            installFileListener.InstallFileCompleted(result,currentPositionId,downLoadDetail);
        }
        // The temporary package is deleted only after a successful install; a failed run leaves it
        // on disk.
        if (result) {
            DeleteTempFileTask nTask = new DeleteTempFileTask();
            nTask.execute(tempFilePath);
        }
        if (null!=proDialog) {
            proDialog.dismiss();
        }
    }
    
    private void ExecuteScript(String scriptPath,int TransactionNum) throws Exception {
        PersonalPrivateInfoService personalPrivateInfoService = PersonalPrivateInfoService.getInstance();
        String basePath = personalPrivateInfoService.getPrivateUserInfoCompletePath(mcontext);
        // The path is joined by string concatenation with no separator added, so one must come
        // from either side; for example, "/data/u" plus "/del.sql" gives "/data/u/del.sql".
        File scriptfile = new File(basePath+scriptPath);
        // A null base path is checked as the empty path, which resolves to the current directory.
        if (!isInsideFolder(new File(basePath == null ? "" : basePath), scriptfile)) {
            throw new IOException("Script path is outside of the data folder: " + scriptPath);
        }
        // A script over 5,242,880 bytes only triggers the FILEBIGGERREFER update; it is still
        // executed.
        if (FileHelper.getInstance().getFileSizes(scriptfile) >5*1024*1024) {
            publishProgress(InstallFileState.FILEBIGGERREFER);
        }

        DownLoadCenterDAO downLoadCenterDAO = DownLoadCenterDAO.getInstance(mcontext);
        downLoadCenterDAO.ExecuteScript(mcontext, scriptfile,TransactionNum);
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links before comparison, and the trailing
     * separator in the prefix keeps "/data/u2" from counting as inside "/data/u".
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String baseCanonical = base.getAbsoluteFile().getCanonicalPath();
        String fileCanonical = file.getAbsoluteFile().getCanonicalPath();
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        return fileCanonical.equals(baseCanonical) || fileCanonical.startsWith(prefix);
    }

    public void setInstallFileCompletedListener(InstallFileListener installFileListener) {
        this.installFileListener = installFileListener;
    }
    
    public int getCurrentPositionId() {
        return currentPositionId;
    }

    public void setCurrentPositionId(int currentPositionId) {
        this.currentPositionId = currentPositionId;
    }
    
    /**
     * 删除临时文件
     */
    private class DeleteTempFileTask extends AsyncTask<String,Integer,String> {

        /**
         * Deletes the given path with DeleteFolder on a background thread, skipping a null or
         * empty path; the return value is always null.
         */
        @Override
        protected String doInBackground(String... params) {
            if (params[0]!=null&&!"".equals(params[0])) {
                 FileHelper.getInstance().DeleteFolder(params[0]);                 
            }
            return null;
        }
    }

}
