/*
 * A dialog that shows a horizontal progress bar from its own layout, and lets callers set the
 * bar's maximum and current value.
 */
package com.obleren.epocket.widget.dialog;

import android.widget.ProgressBar;

import com.Dordara.R;

public class HorizontalProgressDialog extends EPDialog {
    private ProgressBar progressBar;

    private HorizontalProgressDialog() {
    }

    public static HorizontalProgressDialog newInstance() {
        return new HorizontalProgressDialog();
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBar = contentView.findViewById(R.id.progressBar);
    }

    public void setMaxProgress(int max) {
        // Until initViews has found the bar, this call does nothing and the value is not kept, so
        // progress must be set after the views exist.
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_horizontal_progress;
    }
}
