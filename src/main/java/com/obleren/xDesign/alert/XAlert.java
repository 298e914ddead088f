/*
 * Builds a modal dialog from one layout, keeps its title, message and two button views, and lets
 * one of four style setters fill them before show(). Each style setter goes through fill, which
 * stores the callback, hides any view whose text is null or empty and colours both buttons from
 * colour resource ids. A button tap dismisses the dialog first and only then calls the stored
 * callback. Every setter returns the same instance, so calls chain and end in show().
 */
package com.obleren.xDesign.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obleren.xDesign.R;

/**
 * A centred alert with a title, a message and one or two buttons. The style setters fill it;
 * a button closes it and then calls the callback.
 */
public class XAlert {

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView, contentView, leftButton, rightButton;
    /**
     * Read at tap time, not when the listeners are wired, so a style setter called after
     * construction still takes effect; while it is null a tap only closes the dialog.
     */
    private XAlertCallback callback;

    public XAlert(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.xsl_alert_dialog);
        dialog.setContentView(R.layout.xsl_alert_layout);
        titleView = (TextView) dialog.findViewById(R.id.xsl_alert_title);
        contentView = (TextView) dialog.findViewById(R.id.xsl_alert_content);
        leftButton = (TextView) dialog.findViewById(R.id.xsl_alert_left);
        rightButton = (TextView) dialog.findViewById(R.id.xsl_alert_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightButtonClick();
                }
            }
        });
        // Outside taps are ignored from the start, while the back key still closes the dialog by
        // the Dialog default until setCancellable(false) turns both off.
        dialog.setCanceledOnTouchOutside(false);
    }

    public static XAlert create(Context context) {
        return new XAlert(context);
    }

    /**
     * The right colour comes before the left one, so callers pass (right, left);
     * setDeleteConfirmStyle, for example, passes the grey text colour as right and the delete
     * colour as left, which gives its left "delete" button the delete colour.
     */
    private XAlert fill(String title, String content, String left, String right, int rightColor, int leftColor, XAlertCallback callback) {
        this.callback = callback;
        setText(titleView, title);
        setText(contentView, content);
        setText(leftButton, left);
        setText(rightButton, right);
        // getColor takes a resource id, not a colour value, so both colour arguments must be
        // R.color ids.
        leftButton.setTextColor(context.getResources().getColor(leftColor));
        rightButton.setTextColor(context.getResources().getColor(rightColor));
        return this;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null and "" both hide the view, so a style that passes no left text shows only the right
        // button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Two buttons: left cancels, right confirms. */
    public XAlert setPositiveStyle(String title, String content, String left, String right, XAlertCallback callback) {
        return fill(title, content, left, right, R.color.xsl_main_color, R.color.xsl_text_t2, callback);
    }

    /** One button, which reports as the right one. */
    public XAlert setHinteStyle(String title, String content, String button, XAlertCallback callback) {
        // The null left text hides the left button, so the one visible button fires
        // onRightButtonClick.
        return fill(title, content, null, button, R.color.xsl_main_color, R.color.xsl_text_t2, callback);
    }

    /** Delete on the left, cancel on the right. */
    public XAlert setDeleteConfirmStyle(String title, String content, XAlertCallback callback) {
        return fill(title, content, context.getString(R.string.xsl_alert_delete), context.getString(R.string.xsl_alert_cancel),
                R.color.xsl_text_t2, R.color.xsl_delete_color, callback);
    }

    /** Cancel on the left, delete on the right. */
    public XAlert setRightDeleteConfirmStyle(String title, String content, XAlertCallback callback) {
        return fill(title, content, context.getString(R.string.xsl_alert_cancel), context.getString(R.string.xsl_alert_delete),
                R.color.xsl_delete_color, R.color.xsl_text_t2, callback);
    }

    /** Whether a tap outside or the back key closes it. */
    public XAlert setCancellable(boolean cancellable) {
        // Both flags move together, so after setCancellable(false) neither the back key nor an
        // outside tap closes the alert.
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(cancellable);
        return this;
    }

    public XAlert setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public XAlert show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
