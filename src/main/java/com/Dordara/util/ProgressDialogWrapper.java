/*
 * Keeps at most one progress dialog in a static field. Each show method returns the current dialog
 * if it is still visible, and otherwise builds a new one; dismissLoading closes the dialog and
 * forgets it. Callers should pair every show with dismissLoading, because a second show while the
 * dialog is up returns it unchanged, with its old title and message.
 */
package com.Dordara.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.Dordara.R;

public class ProgressDialogWrapper {
    private static ProgressDialog progressDialog;
    public static ProgressDialog showDialog(Context context, String title, String message){
        if(progressDialog != null && progressDialog.isShowing()) return progressDialog;
        // The dialog is built non-cancelable and then made cancelable by back press but not by
        // touching outside it. If the user cancels it, isShowing turns false, so the next show
        // creates a fresh dialog.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    public static ProgressDialog showLoading(Context context){
        String title = context.getResources().getString(R.string.tipinfo_progress_segment_loading_title);
        String message = context.getResources().getString(R.string.tipinfo_progress_segment_loading_msg);
        if(progressDialog != null && progressDialog.isShowing()) return progressDialog;
        progressDialog = ProgressDialog.show(context, title, message, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    public static ProgressDialog showLoading(Context context, String message){
        String title = context.getResources().getString(R.string.tipinfo_progress_segment_loading_title);
        if(progressDialog != null && progressDialog.isShowing()) return progressDialog;
        progressDialog = ProgressDialog.show(context, title, message, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    public static void dismissLoading(){
        if(progressDialog == null) return;
        if(progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }
}
