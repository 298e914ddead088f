/*
 * Runs a background task whose work and result handling are supplied by a callback object, on top
 * of BaseAsyncTask. doInBackground hands the parameters to the callback, whose returned
 * BaseObjectVO comes back through onPostExecuteUtil; the callback must be set with
 * setAsyncTaskDeal before the task starts, otherwise the task returns null and calls nothing. On
 * both the finish and cancel paths onFinishedExecute is called, while onPostExecuteDeal is called
 * only while isCanRunInBackground holds.
 */
package com.AlvaTor.netdata;

import android.content.Context;

/**
 * 由回调接口完成后台请求与结果处理的异步任务
 */
public class SelfAsyncTask extends BaseAsyncTask<String, Integer, BaseObjectVO> {

    /**
     * Callback contract: doInBackgroundDeal runs on the worker thread, the other two run when the
     * task ends.
     */
    public interface AsyncTaskInterface {
        BaseObjectVO doInBackgroundDeal(String... params);

        void onPostExecuteDeal(BaseObjectVO result);

        void onFinishedExecute();
    }

    private AsyncTaskInterface asyncTaskDeal;

    public SelfAsyncTask(Context context, boolean isNeedProgressBar) {
        super(context, isNeedProgressBar, true);
    }

    public static SelfAsyncTask CreateInstance(Context context, boolean isNeedProgressBar) {
        return new SelfAsyncTask(context, isNeedProgressBar);
    }

    public void setAsyncTaskDeal(AsyncTaskInterface asyncTaskDeal) {
        this.asyncTaskDeal = asyncTaskDeal;
    }

    @Override
    protected BaseObjectVO doInBackground(String... params) {
        // With no callback set, or when the base class reports it may not run, the work is skipped
        // and a null result is passed on.
        if (!isCanRunInBackground() || asyncTaskDeal == null) {
            return null;
        }
        return asyncTaskDeal.doInBackgroundDeal(params);
    }

    @Override
    protected void onPreExecuteUtil() {
    }

    @Override
    protected void onCanceledUtil() {
        if (asyncTaskDeal != null) {
            asyncTaskDeal.onFinishedExecute();
        }
    }

    @Override
    protected void onPostExecuteUtil(BaseObjectVO result) {
        if (asyncTaskDeal != null) {
            // The result is delivered only if running is still allowed, but onFinishedExecute is
            // called either way so cleanup always runs once the callback is set.
            if (isCanRunInBackground()) {
                asyncTaskDeal.onPostExecuteDeal(result);
            }
            asyncTaskDeal.onFinishedExecute();
        }
    }
}
