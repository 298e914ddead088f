/*
 * Platform progress dialog with a preset waiting message that the back key can cancel.
 */
package com.AlvaTor.Dialog;

import android.content.Context;

/**
 * 等待框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setMessage("请稍候...");
        setCancelable(true);
    }
}
