/*
 * A tips dialog with a text, a confirm button and a close icon. showTipsContent opens it, using
 * the content plus the class name as the fragment tag. The same call stores the text, and
 * optionally a dismiss or confirm listener. initViews copies tipsText into the view, so the text
 * must be stored before the views are built.
 */
package com.obleren.epocket.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class StorageTipsDialog extends EPDialog {
    protected static StorageTipsDialog mDialog;
    protected TextView tvContent;
    protected ImageView ivClose;
    protected OnContinuousClickListener confirmListener;
    private String tipsText;

    private StorageTipsDialog() {
    }

    public static StorageTipsDialog newInstance() {
        return new StorageTipsDialog();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvContent = contentView.findViewById(R.id.tips_content_tv);
        ivClose = contentView.findViewById(R.id.iv_close);
        TextView btnConfirm = contentView.findViewById(R.id.dialog_cancel_tv);
        tvContent.setText(tipsText);

        // The confirm button always dismisses the dialog, whether or not a confirm listener is
        // set.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Calling onClick means the listener's repeat-click filter and tracking run
                    // before its own onContinuousClick.
                    confirmListener.onClick(v);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The close icon dismisses the dialog without calling confirmListener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showTipsContent(FragmentManager fragmentManager, String content) {
        // For content "Low space", the tag is "Low space" followed directly by the full class
        // name. Two open dialogs with the same text therefore share a tag.
        show(fragmentManager, content + StorageTipsDialog.class.getName());
        tipsText = content;
    }

    public void showTipsContent(FragmentManager fragmentManager, String content, EPDialog.OnEPDismissListener mDismissListener) {
        show(fragmentManager, content + StorageTipsDialog.class.getName());
        tipsText = content;
        // mDismissListener is inherited from EPDialog, which handles what happens on dismiss.
        this.mDismissListener = mDismissListener;
    }

    public void showTipsContent(FragmentManager fragmentManager, String content, OnContinuousClickListener confirmListener) {
        show(fragmentManager, content + StorageTipsDialog.class.getName());
        tipsText = content;
        this.confirmListener = confirmListener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_storage_tips;
    }
}
