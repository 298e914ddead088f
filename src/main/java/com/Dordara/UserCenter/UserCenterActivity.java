/*
 * Shows the user-center screen: a header with a back button, a menu of setting, feedback,
 * update-check, share, more and invite entries, and a container that swaps between a logged-in and
 * a logged-out fragment. onCreate builds the views, starts a background update check when online
 * and registers a receiver for the login/logout broadcast. onResume and that receiver both call
 * updateCurrentShowView, which reads the stored login state and picks the fragment. onClick routes
 * each menu view to its action, and the back button and the back key both close the screen through
 * FinishActivity.
 */
package com.Dordara.UserCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.more.InviteActivity;
import com.Dordara.more.MoreActivity;
import com.Dordara.more.SettingActivity;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.share.SocialShareUtil;
import com.obleren.epocket.utils.FragmentUtils;

public class UserCenterActivity extends SimpleBaseActivity implements
		View.OnClickListener {
	private Context mcontext;
	/**
	 * The launching intent, handed back unchanged as the RESULT_OK data when the screen closes.
	 */
	private Intent homeIntent;

	private LinearLayout settingBtn;
	private LinearLayout feedBackBtn;
	private RelativeLayout updateLayout;
	private TextView updateFlagTxt;
	private TextView curVersionText;
	private LinearLayout moreBtn;// 更多
	private LinearLayout invite;// 邀请

	private LinearLayout usercenter_main_btn_shareToFriend;
	/**
	 * Both fragments are created once in initView and reused; updateCurrentShowView only switches
	 * which one the container shows.
	 */
	private Fragment userCenterLoginFragment;//已登录
	private Fragment userCenterUnLoginFragment;//未登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base-class setup runs before initView, which uses the inherited leftButton, top_textview
		// and mainlayout.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		homeIntent = getIntent();
		initView();

		// The automatic update check runs only with a connection. Its callback shows the orange
		// "有新版本" label only when a newer version is reported; otherwise the label keeps the GONE
		// state set in initView.
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			UpdateSoftUtil updateSoftUtil = new UpdateSoftUtil();
			updateSoftUtil.GetAppUpdateInfoFromServiceAsyncTask(mcontext, true)
					.execute();
			updateSoftUtil
					.setGetAppUpdateInfoInterface(new UpdateSoftUtil.GetAppUpdateInfoInterface() {

						@Override
						public void afterFindUpdateInfo(boolean isFoundNewVersion) {
							// 如果查询到有新版本，更新显示检测到有新版本文字
							if (isFoundNewVersion && updateFlagTxt != null) {
								updateFlagTxt.setVisibility(View.VISIBLE);
								updateFlagTxt.setText("有新版本");
								updateFlagTxt.setTextColor(Color
										.parseColor("#F7971C"));
							}
						}
					});

		}
		// The receiver is registered here and unregistered in onDestroy, so the screen follows
		// login changes for its whole life, even while paused. The filter and receiver fields are
		// set at construction, before onCreate uses them.
		registerReceiver(loginStatusChangereceiver, loginStatusChange);
	}



	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		top_textview.setText("我");
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.usercenter_main, null);
		mainlayout.addView(mainView);
		settingBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_setting);
		settingBtn.setOnClickListener(this);

		feedBackBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_feedback);
		feedBackBtn.setOnClickListener(this);

		usercenter_main_btn_shareToFriend = (LinearLayout) findViewById(R.id.usercenter_main_btn_shareToFriend);
		usercenter_main_btn_shareToFriend.setOnClickListener(this);

		updateLayout = (RelativeLayout) findViewById(R.id.usercenter_main_layout_update);
		updateLayout.setOnClickListener(this);

		updateFlagTxt = (TextView) findViewById(R.id.usercenter_main_update_flag_view);
		updateFlagTxt.setVisibility(View.GONE);

		curVersionText = (TextView) findViewById(R.id.usercenter_main_curversionname);
		curVersionText.setText("当前版本："
				+ PhoneInfoUtils.getInstance(mcontext).getAppVersionNum());

		moreBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_more);
		moreBtn.setOnClickListener(this);

		invite = (LinearLayout) findViewById(R.id.usercenter_main_btn_invite);
		invite.setOnClickListener(this);

		// The invite entry is hidden right after it gets its listener, so its onClick branch is
		// not reached unless something makes it visible.
		invite.setVisibility(View.GONE);
		userCenterLoginFragment = new UserCenterLoginFragment();
		userCenterUnLoginFragment = new UserCenterUnLoginFragment();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			FinishActivity();
		} else if (v.equals(settingBtn)) {
			EpStatisticsUtility.onEvent(mcontext, "用户中心界面", "设置按钮");
			Intent intent = new Intent();
			intent.setClass(mcontext, SettingActivity.class);
			startActivity(intent);
			TransitionUtility.RightPushInTrans(this);
		} else if (v.equals(feedBackBtn)) {
			// Feedback and the manual update check below both need the network; without it a
			// dialog is shown and nothing else happens.
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "用户中心界面", "产品反馈");
				IntentUtil.goFeedBackAct(this, "", true);

				TransitionUtility.RightPushInTrans(this);
			}
		} else if (v.equals(updateLayout)) {
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "用户中心界面", "检查更新");
				new UpdateSoftUtil().GetAppUpdateInfoFromServiceAsyncTask(
						mcontext, false).execute();
			}
		} else if (v.equals(moreBtn)) {
			EpStatisticsUtility.onEvent(mcontext, "用户中心界面", "更多按钮");
			Intent intent = new Intent();
			intent.setClass(mcontext, MoreActivity.class);
			startActivity(intent);
			TransitionUtility.RightPushInTrans(this);
		} else if (v.equals(usercenter_main_btn_shareToFriend)) {
			new SocialShareUtil(this).shareAppToFriend();
		}
		else if (v.equals(invite)) {
			// Invite opens only when the role check passes; otherwise the click does nothing here.
			if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(this)) {
				Intent intent = new Intent();
				intent.setClass(mcontext, InviteActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(this);
			}
		} 
		
	}

	@Override
	public void onResume() {
		super.onStaticResume(mcontext, null);
		// The login state is read again on every resume, so the right fragment shows after
		// returning from screens that may have logged the user in or out.
		updateCurrentShowView();
	}

	/**
	 * 更新当前显示的FRAGMENT
	 */
	private void updateCurrentShowView() {
		UserInfoShareprefrence util = UserInfoShareprefrence
				.getInstance(mcontext);
		boolean isLogin = util.getLoginState();
		// In each call the fragment to be shown is the last argument, and the one it takes over
		// from comes just before it.
		if (isLogin) {
			FragmentUtils.replaceFragmentView(getSupportFragmentManager(),
					R.id.usercenter_main_fragment_layout,
					userCenterUnLoginFragment, userCenterLoginFragment);// 显示已登录界面
		} else {
			FragmentUtils.replaceFragmentView(getSupportFragmentManager(),
					R.id.usercenter_main_fragment_layout,
					userCenterLoginFragment, userCenterUnLoginFragment);// 显示未登录界面
		}
	}

	IntentFilter loginStatusChange = new IntentFilter(
			"com.Aprocotforest.LoginAction");//登录登出
	BroadcastReceiver loginStatusChangereceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateCurrentShowView();
		}
	};

	@Override
	public void onPause() {
		super.onStaticPause(mcontext, null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(loginStatusChangereceiver);
	}

	/**
	 * The result is set before finish so the caller receives RESULT_OK, then the left-push
	 * transition plays for the exit.
	 */
	private void FinishActivity() {
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held back key, so FinishActivity
		// runs once per press. The method returns false for every key, which reports the event as
		// not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
