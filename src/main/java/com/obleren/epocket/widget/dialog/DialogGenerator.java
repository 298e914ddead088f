/*
 * Builds and shows Android AlertDialogs with custom layouts: a common dialog with title, content,
 * cancel and ok, and an option dialog with up to two named items. Listeners are stored on the
 * instance through setters and read only when a view is clicked, so a listener set after a show
 * call still takes effect. Every click handler dismisses the dialog first, then calls the matching
 * listener if one is set, and reports the click to Sensors Data on both paths. Empty text hides
 * the matching view, and the show methods return this so setters can be chained.
 */
package com.obleren.epocket.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DialogGenerator {
    /**
     * Read by the ok button handler at click time; null means the click only dismisses and is
     * tracked.
     */
    private OnOkButtonClickListener onOkButtonClickListener;

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
    }

    /**
     * Read by the cancel button handler at click time; null means the click only dismisses and is
     * tracked.
     */
    private OnCancelButtonClickListener onCancelButtonClickListener;

    public void setOnOkButtonClickListener(OnOkButtonClickListener onOkButtonClickListener) {
        this.onOkButtonClickListener = onOkButtonClickListener;
    }

    /**
     * Shared by both option items; it receives the item's name to tell them apart.
     */
    private OnOptionButtonClickListener onOptionButtonClickListener;

    public void setOnOptionButtonClickListener(OnOptionButtonClickListener onOptionButtonClickListener) {
        this.onOptionButtonClickListener = onOptionButtonClickListener;
    }

    // 确认按钮使用红色文字
    public DialogGenerator showDeleteDialog(Context context, String title, String content, String cancelText, String okText) {
        // Passes the red color as an int, which is applied only when okText is non-empty.
        return showCommonDialog(context, title, content, cancelText, okText, context.getResources().getColor(R.color.red_delete));
    }

    // 确认按钮保持布局中的默认颜色
    public DialogGenerator showConfirmDialog(Context context, String title, String content, String cancelText, String okText) {
        // -1 is the sentinel for keeping the layout's color, so opaque white, whose int value is
        // -1, cannot be passed as a color through this path.
        return showCommonDialog(context, title, content, cancelText, okText, -1);
    }

    /**
     * Names are captured as final, and the clicked one is handed to the option listener.
     */
    public DialogGenerator showOptionDialog(Context context, final String firstItemName, final String secondItemName) {
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.alertdialog_option, null);
        final Dialog dialog = new AlertDialog.Builder(context, R.style.ep_common_dialog).create();

        // show() runs before setContentView because AlertDialog installs its own content while it
        // is first shown; the custom view set afterwards replaces it.
        dialog.show();
        dialog.setContentView(dialogContentView);
        TextView firstOptionItem = (TextView) dialogContentView.findViewById(R.id.alert_dialog_first_item);
        TextView secondOptionItem = (TextView) dialogContentView.findViewById(R.id.alert_dialog_second_item);
        // An empty name hides the item, so it can never be clicked; with both names empty the
        // dialog shows only the bare layout.
        if (TextUtils.isEmpty(firstItemName)) {
            firstOptionItem.setVisibility(View.GONE);
        } else {
            firstOptionItem.setVisibility(View.VISIBLE);
            firstOptionItem.setText(firstItemName);
        }
        if (TextUtils.isEmpty(secondItemName)) {
            secondOptionItem.setVisibility(View.GONE);
        } else {
            secondOptionItem.setVisibility(View.VISIBLE);
            secondOptionItem.setText(secondItemName);
        }

        firstOptionItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The click is tracked on both branches; the early return only skips the listener.
                if (onOptionButtonClickListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only the name string is passed, so two items with the same name cannot be told
                // apart.
                onOptionButtonClickListener.onClick(firstItemName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        secondOptionItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOptionButtonClickListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onOptionButtonClickListener.onClick(secondItemName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * textColor -1 leaves the ok button's layout color untouched; any other value is applied to
     * it.
     */
    private DialogGenerator showCommonDialog(Context context, String title, String content, String cancelText, String okText, int textColor) {
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.alertdialog_common, null);
        final Dialog dialog = new AlertDialog.Builder(context, R.style.ep_common_dialog).create();
        dialog.show();
        dialog.setContentView(dialogContentView);
        // The title, content and confirm ids come from com.obleren.R, the cancel id from the app's R.
        // All four must exist in alertdialog_common, or the calls below get null views.
        TextView tvTitle = (TextView) dialogContentView.findViewById(com.obleren.R.id.alert_dialog_title);
        TextView tvContent = (TextView) dialogContentView.findViewById(com.obleren.R.id.alert_dialog_content);
        TextView tvCancelButton = (TextView) dialogContentView.findViewById(R.id.alert_dialog_cancel);
        TextView tvOkButton = (TextView) dialogContentView.findViewById(com.obleren.R.id.alert_dialog_confirm);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);

        }

        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        if (TextUtils.isEmpty(cancelText)) {
            tvCancelButton.setVisibility(View.GONE);
        } else {
            tvCancelButton.setVisibility(View.VISIBLE);
            tvCancelButton.setText(cancelText);
        }

        if (TextUtils.isEmpty(okText)) {
            tvOkButton.setVisibility(View.GONE);
        } else {
            // For example, showDeleteDialog passes the resolved red color, which is set here;
            // showConfirmDialog passes -1 and skips this.
            if (textColor != -1) {
                tvOkButton.setTextColor(textColor);
            }
            tvOkButton.setVisibility(View.VISIBLE);
            tvOkButton.setText(okText);
        }

        tvCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the listener runs with this dialog
                // already closing, so it may open another dialog.
                dialog.dismiss();
                if (onCancelButtonClickListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onCancelButtonClickListener.onClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvOkButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOkButtonClickListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onOkButtonClickListener.onClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Returning this lets a caller chain setOnOkButtonClickListener after showing, which works
        // because the handler reads the field later.
        return this;
    }

    public interface OnOkButtonClickListener {
        void onClick();
    }

    /**
     * Called after the dialog is dismissed by the cancel button; hidden when cancelText is empty.
     */
    public interface OnCancelButtonClickListener {
        void onClick();
    }


    /**
     * Receives the exact name string given to showOptionDialog for the clicked item.
     */
    public interface OnOptionButtonClickListener {
        void onClick(String item);
    }

}
