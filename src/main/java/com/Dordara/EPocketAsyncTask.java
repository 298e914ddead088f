/*
 * Network task that runs a caller-supplied callback's epocketDoInBackground on the worker thread
 * and parses the returned JSON into a BaseObjectVO, using one of two parsers chosen by a flag. The
 * result then goes to onPostExecuteUtil on the UI thread. A failed result shown with a progress
 * bar produces a toast, and a session-expiry code also opens a re-login dialog. Other results go
 * to the success callback. The callback and the parser flag are plain fields read by both threads,
 * so they must be set before the task is executed.
 */
package com.Dordara;

import android.content.Context;
import android.widget.Toast;

import com.AlvaTor.netdata.BaseAsyncTask;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.net.EpSessionKeyUtility;

/**
 * ****app自己的 异步线程*****
 */
public class EPocketAsyncTask extends BaseAsyncTask<String, Integer, BaseObjectVO> {

    private Context mcontext;
    private boolean isNeedProgressBar;
    //接口回调
    private EpocketAsyncTaskInterface epocketAsyncInter = null;
    /**
     * Read in doInBackground: true selects NewReturnDataUtil, false (the default) selects
     * ReturnDataUtil.
     */
    private boolean isNewResultObjectVO;//如果为true  会调用新的BaseObjectResult.

    private static EPocketAsyncTask epocketAsyncTask = null;

    /**
     * Builds a new task with network required on every call and overwrites the static field, so
     * each caller gets its own instance.
     */
    public static EPocketAsyncTask getNetTaskInstance(Context context, boolean isNeedProgressBar){
        epocketAsyncTask = new EPocketAsyncTask(context, isNeedProgressBar,true);
        return epocketAsyncTask;
    }
    public EPocketAsyncTask(Context context, boolean isNeedProgressBar, boolean isNeedNet) {
        super(context, isNeedProgressBar, isNeedNet);
        mcontext = context;
        this.isNeedProgressBar = isNeedProgressBar;
    }

    @Override
    protected void onPreExecuteUtil() {

    }

    @Override
    protected void onCanceledUtil() {

    }

    @Override
    protected void onPostExecuteUtil(BaseObjectVO result) {

        if (result != null) {
            // Error handling runs only when isNeedProgressBar is true. With it false, a result
            // that is not a result object still goes to the success callback.
            if (!result.isResultObj() && isNeedProgressBar) {
                String errCode = result.getErrorCode();
                // session key expired or invalid
                if (errCode != null
                        && (errCode.equals("20001")
                        || errCode
                        .equals("20003") || errCode.equals("20002"))) {
                    // The error codes 20001, 20002 and 20003 show the re-login dialog and clear
                    // stored user info before the toast below.
                    SessionKeyOutTimeUtil();
                }
                if(result.getReason() != null){
                    Toast.makeText(mcontext, result.getReason(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }
            }else{
                if(epocketAsyncInter != null) {
                    epocketAsyncInter.epocketOnPostExecuteSuccessResult(result);
                }
            }
        }
        // Runs for every outcome while a callback is set, including a null result from a task that
        // could not run.
        if(epocketAsyncInter != null) {
            epocketAsyncInter.epocketAfterFinishTask();
        }
    }
    /*****************************************************
     * 如果在其他页面调用后  子线程没结束退出的话(例如在子线程里关闭页面)需要把对应的父类
     * 的成员变量改成null
     ****************************************************/
    public void setEpocketAsyncInter(EpocketAsyncTaskInterface epocketAsyncInter){
        this.epocketAsyncInter = epocketAsyncInter;
    }
    public void setNewResultObjectVO(boolean isNewResult){
        this.isNewResultObjectVO = isNewResult;
    }
    /**提供给子类的接口 做回调**/

    public interface EpocketAsyncTaskInterface{
        public void epocketOnPostExecuteSuccessResult(BaseObjectVO result);
        public String epocketDoInBackground(String... params);
        public void epocketAfterFinishTask();
    }

    private void SessionKeyOutTimeUtil() {
        // Casts mcontext to Activity, so this path requires the task to have been built with an
        // Activity context; any other Context throws ClassCastException.
        EpocketUserManageConstantDialog.ReLoginDialog((android.app.Activity) mcontext);
        UserInfoShareprefrence.getInstance(mcontext).ClearUserInfo();
    }

    @Override
    protected BaseObjectVO doInBackground(String... params) {
        BaseObjectVO result;
        // When the base class refuses to run, for example when the network is needed but
        // unavailable, null is returned, so onPostExecuteUtil skips straight to
        // epocketAfterFinishTask.
        if (isCanRunInBackground()) {
            String newLocalSessionKey ;
            //这里做一下处理，如果是游客状态，本地sessionkey会为空，那么这时候先去服务器请求一个
            result = new BaseObjectVO();
            if(epocketAsyncInter != null){
                newLocalSessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                // A guest has no stored key. One is fetched from the server and saved as the
                // not-logged-in key before the callback runs, so the callback's request can read
                // it.
                if(newLocalSessionKey == null){
                    newLocalSessionKey =  EpSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
                    UserInfoShareprefrence.getInstance(mcontext).saveUnLoginSessionkey(newLocalSessionKey);
                }
                String json = epocketAsyncInter.epocketDoInBackground(params);

                if (json != null) {
                    if(isNewResultObjectVO){
                        result = NewReturnDataUtil.getBaseObjectResult(json);
                    }else {
                        result = ReturnDataUtil.getBaseObjectResult(json);
                    }
                }
            }
        } else {
            result = null;
        }
        return result;
    }
}
