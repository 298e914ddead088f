/*
 * Progress dialog built on EPDialog with the dialog_progress layout. show adds it under its class
 * name as tag, or dismisses it when it is already added. Touches outside do not cancel it, but it
 * stays cancelable otherwise.
 */
package com.obleren.epocket.widget;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.widget.dialog.EPDialog;

public class EPocketProgressDialog extends EPDialog {

    public static EPocketProgressDialog newInstance() {
        return new EPocketProgressDialog();
    }


    public void show(FragmentManager manager) {

        if (this.isAdded()) {
            dismiss();
        } else {
            super.show(manager, getClass().getName());
        }

    }

    @Override
    protected int getMargins() {
        Point point = ScreenUtils.getScreenSize(getActivity());
        int width = point.x;
        // Half of the screen width less 80 dp; example: 1080 px wide at 3x density gives (1080 -
        // 240) / 2 = 420.
        return (width - ScreenUtils.dpToPxInt(getContext(), 80)) / 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        getDialog().setCanceledOnTouchOutside(false);

        setCancelable(true);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_progress;
    }

}
