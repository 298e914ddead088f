/*
 * Shows the signed-out user-center view, which has a single login entry: tapping it asks
 * UserRepository to open the login screen from the host activity and records the click.
 */
package com.Dordara.UserCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Dordara.BaseFragment;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.repository.UserRepository;

public class UserCenterUnLoginFragment extends BaseFragment {

    private RelativeLayout loginBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usercenter_unlogin_fragment_main, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loginBtn = (RelativeLayout) view.findViewById(R.id.usercenter_unlogin_main_btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is passed in, so this must run while the fragment is attached.
                UserRepository.getInstance().goToLoginActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
