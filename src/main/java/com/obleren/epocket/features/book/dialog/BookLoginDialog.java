/*
 * Shows a login prompt that cannot be cancelled and is sized to the screen height with zero
 * margins. Its login button opens the login screen through UserRepository and then closes the
 * dialog. The cancel button only closes it.
 */
package com.obleren.epocket.features.book.dialog;

import android.view.View;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * 未登录时提示登录的 Dialog
 */
public class BookLoginDialog extends EPDialog{

    /**
     * The fragment tag is the calling activity's class name, so every dialog shown this way from
     * one activity gets the same tag.
     */
    public static void show(BaseActivity activity){
        new BookLoginDialog().show(activity.getSupportFragmentManager(),activity.getClass().getName());
    }

    @Override
    protected void initViews() {
        // The back key and taps outside the dialog cannot close it, so the user must pick one of
        // the two buttons.
        setCancelable(false);
        contentView.findViewById(R.id.cancel_dialog).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRepository.getInstance().goToLoginActivity(getActivity());
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    protected int getHeight() {
        // The height is the y of the screen size point, so the dialog spans the full screen
        // height.
        return  ScreenUtils.getScreenSize(getActivity()).y;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.book_login_dialog_layout;
    }

    @Override
    protected int getMargins() {
        return 0;
    }
}
