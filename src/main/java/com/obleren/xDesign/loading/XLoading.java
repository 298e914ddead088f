/*
 * Makes a dialog with the same style as XAlert and a loading layout, plus a label that setLabel
 * shows or hides. Setters return this so they chain before show(). Outside taps never close it;
 * the back key does unless setCancellable(false) is called.
 */
package com.obleren.xDesign.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obleren.xDesign.R;

/**
 * A spinner with an optional label, over the current screen.
 */
public class XLoading extends Dialog {

    private final TextView labelView;

    private XLoading(Context context) {
        super(context, R.style.xsl_alert_dialog);
        setContentView(R.layout.xsl_loading_layout);
        labelView = (TextView) findViewById(R.id.xsl_loading_label);
        setCanceledOnTouchOutside(false);
    }

    public static XLoading create(Context context) {
        return new XLoading(context);
    }

    public XLoading setLabel(String label) {
        labelView.setText(label);
        // A null or empty label hides the label view, leaving the rest of the layout shown.
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Whether the back key closes it. */
    public XLoading setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }
}
