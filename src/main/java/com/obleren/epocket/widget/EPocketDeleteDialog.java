/*
 * Confirmation dialog on EPDialog that uses the dialog_delete_files layout. Tapping confirm closes
 * the dialog and then runs the listener given to show; tapping the root view only closes it.
 */
package com.obleren.epocket.widget;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.R;
import com.obleren.epocket.widget.dialog.EPDialog;

public class EPocketDeleteDialog extends EPDialog {

    public static EPocketDeleteDialog newInstance() {
        return new EPocketDeleteDialog();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Touches outside the window do not close the dialog, but setCancelable(true) still lets
        // the back key cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dialog close even after the host has saved its
                // state; the listener runs after the dismiss call.
                dismissAllowingStateLoss();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    private View.OnClickListener mConfirmListener;

    /**
     * The listener is stored after show, which still works because it is read only when confirm is
     * clicked. The one-argument show does not set it, so confirm then only closes the dialog.
     */
    public void show(FragmentManager fragmentManager, View.OnClickListener itemClickListener) {
        super.show(fragmentManager, fragmentManager.getClass().getName());
        mConfirmListener = itemClickListener;
    }

    @Override
    protected int getContentViewId() {
        return com.Dordara.R.layout.dialog_delete_files;
    }
}
