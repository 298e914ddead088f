package com.Dordara.DownCenter.DownLoadServce;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.logo.InitDataUtil;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载进度类
 * DownLoadProgressTask
 */
public class DownLoadProgressTask extends AsyncTask<String,Integer,String> {

    /**
     * Created only when the dialog flag is on, so the later callbacks check it for null before
     * touching it.
     */
    ProgressDialog              proDialog                   = null;
    
    String                         urlPath;
    String                         savePath;
    
    private TextView             textView;
    private ProgressBar          progressBar;
    private Button               button;
    
    /**
     * Caller-chosen id that is passed back unchanged in every listener call, so one listener can
     * tell several tasks apart; it defaults to 0.
     */
    private int                  currentPositionId           = 0;
    
    Context                      mcontext;
    /**
     * Size in bytes of the copy buffer allocated in doInBackground; a negative value throws when
     * the array is made, and that ends the task as DOWNLOADERROR.
     */
    private int                     cachePoolSize         = 4096;
    DownLoadDetailVO             downLoadDetail;
    protected OnDownLoadProgressListener onDownLoadListener  = null;
    /**
     * Defaults to true and is read only in onPreExecute, so changing it after execute does not
     * affect whether a dialog is created.
     */
    private boolean              isOpenProgressDialog        = true;

    public DownLoadProgressTask(Context mcontext, String urlPath, String savePath) {
        this.mcontext = mcontext;
        this.urlPath = urlPath;
        this.savePath = savePath;
    }
    
    /**
     * Also keeps the record, whose id goes out with each progress update and which is returned to
     * the completion listener; with the other constructor the id is sent as 0 and the record as
     * null.
     */
    public DownLoadProgressTask(Context mcontext, String urlPath, String savePath, DownLoadDetailVO downLoadDetail) {
        this.mcontext = mcontext;
        this.urlPath = urlPath;
        this.savePath = savePath;
        this.downLoadDetail = downLoadDetail;
    }

    /*
     * 準備開始，加載进度对话框(non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isOpenProgressDialog()) {
            proDialog = new ProgressDialog(mcontext);
            proDialog.show();            
        }
    }

    /*
     * 進行下載
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    public String doInBackground(String... params) {        
        // Stays null when the response is not 200, when the content type is missing or is neither
        // text/ nor application/, or when a text reply is not a result object; the listener then
        // receives null.
        String resultStr = null;
        InputStream inStream = null;
        int readSum         = 0;  //记录读取的数据长度
        int StreamLen = 0;  //记录Stream的总长度
        HttpURLConnection connection = null;
        OutputStream output = null;
        try {
            // First update sends (0, 0, PreLoading) before connecting, so the UI can show a
            // waiting state, and onProgressUpdate re-shows a hidden dialog.
            publishProgress(readSum,StreamLen,DownLoadTaskState.PreLoading);
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String contentType = connection.getContentType();
                inStream = connection.getInputStream();
                if (contentType != null && contentType.startsWith("text/")) {
                    // The text body is parsed as a server reply; error code "20130313" is returned
                    // as the result itself, and any other result object yields its reason text.
                    BaseObjectVO baseObject = new DownLoadCenterUtil().ResultDataToBaseObject(inStream);
                    if (baseObject.isResultObj()) {
                        if (baseObject.getErrorCode().equals("20130313")) {
                            resultStr = baseObject.getErrorCode();//该错误码直接作为结果返回
                        } else {
                            resultStr = baseObject.getReason();
                        }
                    }

                } else if (contentType != null && contentType.startsWith("application/")) {
                    // getContentLength gives -1 when the server sends no length, and the
                    // completion check below accepts that case.
                    StreamLen = connection.getContentLength();
                    SdCardUtil sdcardUtil = new SdCardUtil();
                    // Writes only when savePath contains the data-pack directory and storage can
                    // hold StreamLen bytes; otherwise the result is NOENOUGHSTORGE and nothing is
                    // written.
                    if (savePath.contains(InitDataUtil.SdCardDataPackPath)&& sdcardUtil.isAvailableStorage(StreamLen)) {
                        output = new FileOutputStream(savePath);
                        BufferedInputStream bufferedInput = new BufferedInputStream(inStream);
                        byte[] buffer = new byte[getCachePoolSize()];
                        int readCount = 0;                      
                        // Each chunk is written and then reported; with a 4096-byte buffer and
                        // full reads, a 10000-byte body reports 4096, 8192 and then 10000 bytes.
                        while ((readCount = bufferedInput.read(buffer)) > 0) {
                            output.write(buffer,0,readCount);
                            readSum+=readCount;
                            publishProgress(readSum,StreamLen,DownLoadTaskState.DownLoading);
                        }   
                        // Success when the byte count matches the announced length or no length
                        // was announced; a short body, such as 9000 of 10000 bytes, gives
                        // DOWNLOADERROR and no Completed update.
                        if(readSum==StreamLen || StreamLen < 0) {
                            publishProgress(readSum,StreamLen,DownLoadTaskState.DownLoadCompleted);
                            resultStr = DownLoadFlagState.SUCCESS;
                        } else {
                            resultStr = DownLoadFlagState.DOWNLOADERROR;//下载出现数据丢失
                        }                    
                        // Flush and close run only on the normal path; the catch block closes the
                        // stream itself when an exception interrupts the copy.
                        output.flush();
                        output.close();
                    } else {
                        resultStr = DownLoadFlagState.NOENOUGHSTORGE;//存储路径不符或存储空间不足
                    }                
                }            
            }
            if (inStream != null) {
                inStream.close();            
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL or an I/O error mid-copy, replaces whatever
            // result was set with DOWNLOADERROR.
            resultStr = DownLoadFlagState.DOWNLOADERROR;
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Runs after both the normal and the exception path, so the connection is released either
        // way.
        if (connection != null) {
            connection.disconnect();
        }
        return resultStr;
    }
    
    /**
     * Codes sent as the third progress value.
     */
    public class DownLoadTaskState {
        public final static int PreLoading      = 0 ;
        public final static int DownLoading     = 1 ;
        public final static int DownLoadCompleted = 2 ;
    }
    
    /**
     * Result strings returned by doInBackground; a null result is also possible, as noted above.
     */
    public class DownLoadFlagState {
        public final static String SUCCESS      ="Success";
        public final static String DOWNLOADERROR = "downLoadError";
        public final static String NOENOUGHSTORGE = "NoEnoughStorge";
    }
    
    public interface OnDownLoadProgressListener {
        /**
         * The progress values arrive in the order readSum, StreamLen, state; obj is the record id
         * or 0.
         */
        public void setOnProgressUpdateChanged(int currentPositionId,Object obj,Integer... progress);
        public void setOnDownLoadCompletedListener(String result,String savePath,int currentPositionId,DownLoadDetailVO downLoadDetail);
    }
    
    /**
     * 通过ProgressDialog直接显示进度条更新的情况
     * (non-Javadoc)
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);  
        // Re-shows a dialog that was hidden after onPreExecute, on each update.
        if (  null!=proDialog && !proDialog.isShowing()) {
            proDialog.show();
        }
        if (onDownLoadListener != null) {
            onDownLoadListener.setOnProgressUpdateChanged(getCurrentPositionId(),downLoadDetail == null ? 0 : downLoadDetail.getId(),values);
        }
    }

    @Override
    public void onPostExecute(String result) {      
        // The dialog is dismissed before the listener runs, so the listener can open its own UI
        // without the dialog on top.
        if (null!=proDialog) {
                proDialog.dismiss();
        }  
        if (onDownLoadListener != null) {
            onDownLoadListener.setOnDownLoadCompletedListener(result,savePath,getCurrentPositionId(),downLoadDetail);
        }
    }

    /**
     * Resolves a string resource id through the given context's resources.
     */
    private String ReferInfoChange(Context mcontext,int referInfoId) {       
        return mcontext.getResources().getString(referInfoId);
    }
    
    public int getCurrentPositionId() {
        return currentPositionId;
    }

    public void setCurrentPositionId(int currentPositionId) {
        this.currentPositionId = currentPositionId;
    }

    /**
     * Stores the views for callers to fetch later; only the button and progress bar have getters.
     */
    public void setProgressView(ProgressBar progressBar,Button button,TextView textView) {
        this.progressBar = progressBar;
        this.button = button;
        this.textView = textView;
    }
    
    public Button getButton() {
        return button;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }   

    public void setOnDownLoadCompletedListener(OnDownLoadProgressListener onDownLoadListener) {
        this.onDownLoadListener = onDownLoadListener;
    }

    public boolean isOpenProgressDialog() {
        return isOpenProgressDialog;
    }

    public void setOpenProgressDialog(boolean isOpenProgressDialog) {
        this.isOpenProgressDialog = isOpenProgressDialog;
    }
    
    public int getCachePoolSize() {
        return this.cachePoolSize;
    }
    
    /**
     * Read when doInBackground allocates its buffer, so it must be called before execute.
     */
    public void setCachePoolSize(int cachePoolSize) {
        this.cachePoolSize = cachePoolSize;
    }

}
