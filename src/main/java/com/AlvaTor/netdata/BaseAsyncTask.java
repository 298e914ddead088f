/*
 * Base for AsyncTasks that may need a waiting dialog and a network check. onPreExecute runs on the
 * UI thread: it checks connectivity, shows a cancelable dialog only when the network is usable,
 * then calls the subclass hook. Cancel and completion both close the dialog before their hooks
 * run.
 */
package com.AlvaTor.netdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;

/**
 * 异步任务基类：可选等待框；需要网络时先查网络，无网络不在后台执行
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context context;
    private final boolean isNeedProgressBar;
    private final boolean isNeedNet;
    private boolean canRunInBackground = true;
    private ProgressDialog progressDialog;

    public BaseAsyncTask(Context context, boolean isNeedProgressBar, boolean isNeedNet) {
        this.context = context;
        this.isNeedProgressBar = isNeedProgressBar;
        this.isNeedNet = isNeedNet;
    }

    protected abstract void onPreExecuteUtil();

    protected abstract void onCanceledUtil();

    protected abstract void onPostExecuteUtil(Result result);

    public boolean isCanRunInBackground() {
        return canRunInBackground;
    }

    @SafeVarargs
    public final void executeSelector(Params... params) {
        // Runs on the shared thread pool, so tasks can run in parallel instead of one after
        // another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isNeedNet) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // The result is only stored; background code reads it through isCanRunInBackground.
            canRunInBackground = info != null && info.isConnected();
            if (!canRunInBackground) {
                Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        }
        if (isNeedProgressBar && canRunInBackground) {
            progressDialog = new ProgressDialog(context);
            // Canceling the dialog cancels the task with interrupt, so onCancelled runs instead of
            // onPostExecute.
            progressDialog.setOnCancelListener(dialog -> cancel(true));
            progressDialog.show();
        }
        onPreExecuteUtil();
    }

    @Override
    protected void onCancelled() {
        dismiss();
        onCanceledUtil();
    }

    @Override
    protected void onPostExecute(Result result) {
        dismiss();
        onPostExecuteUtil(result);
    }

    private void dismiss() {
        // Guards against a dialog that was never created or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
