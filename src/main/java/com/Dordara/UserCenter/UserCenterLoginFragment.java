/*
 * Shows the signed-in user's header: it binds the full name, profile text and a circular avatar
 * from UserRepository and UserSystem, and turns taps into navigation. Taps on the info block open
 * the info editor only when the connectivity check passes. Taps on the avatar open the avatar
 * update screen. initView stores the views in fields during onCreateView, so onResume depends on
 * onCreateView having run first.
 */
package com.Dordara.UserCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.Dordara.BaseFragment;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.activities.UpdateAvatarActivity;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;

public class UserCenterLoginFragment extends BaseFragment {
    private TextView userNameTxt;
    private TextView hospitalTxt;
    private RelativeLayout userInfoLayout;
    private ImageView imageView;
    private ImageView ivAuthStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null root the container is ignored, and the layout's root layout params are not
        // resolved against it.
        View view = inflater.inflate(R.layout.usercenter_login_fragment_main, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ivAuthStatus = view.findViewById(R.id.iv_auth_status);
        imageView = (ImageView) view.findViewById(R.id.usercenter_login_main_logo_view);
        userNameTxt = (TextView) view.findViewById(R.id.usercenter_login_main_txt_username);
        hospitalTxt = (TextView) view.findViewById(R.id.usercenter_login_main_txt_hospital);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.usercenter_login_main_userinfo_layout);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the connectivity check returns false, the user gets the net_empty toast and
                // no screen is opened.
                if (CheckInternet.getInstance(getActivity()).checkInternet()) {
                	Analyzer.trackPageView("page","用户信息页");
                    UserSystem.goToUserInfoEditActivity(getActivity());
                    TransitionUtility.RightPushInTrans(getActivity());
                } else {
                    Toast.makeText(getActivity(), R.string.net_empty, Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches, so offline taps are tracked as well.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UserRepository repository = UserRepository.getInstance();
        // Values are read again on every resume, so changes made on the pushed edit screens show
        // once the user returns.
        userNameTxt.setText(repository.getFullName());
        hospitalTxt.setText(repository.getUserProfile());
        repository.getUserRole();
        // Shows the default avatar before the load starts, so the view is not empty while the
        // loaded image is pending.
        imageView.setImageResource(R.drawable.avatar_default);
        // CircleCrop crops the loaded avatar into a circle before it is placed into imageView.
        XSLGlideUrls.loadImage(getContext(), UserSystem.getAvatar(getContext()), new RequestOptions().transform(new CircleCrop())).into(imageView);
        // Set on every resume, and each call replaces the previous listener, so taps still fire
        // once.
        imageView.setOnClickListener(v -> {
            UpdateAvatarActivity.go(getContext());
            TransitionUtility.RightPushInTrans(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
