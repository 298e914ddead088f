/*
 * Settings screen that inflates its layout into the inherited main layout and binds two toggles to
 * stored push and mobile-network-limit flags. It also opens the specialty and password screens and
 * runs a confirmed logout. Each of those actions first checks connectivity, and the two
 * navigations also check the user's role. Logout runs SSO deletion, push unbinding and a logout
 * task; the logout task's callback stops downloads and clears the stored books, download folders
 * and preferences. onResume shows the user-info area and logout button only while logged in.
 * Leaving by the back button or key returns RESULT_OK with the intent that started the screen.
 */
package com.Dordara.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.TeldeRex.AfterLogoutCallback;
import com.TeldeRex.DelSSOInfoAsyncTask;
import com.TeldeRex.LogoutLoginAsyncTask;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.DBUtil.db.BooKDBController;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.FileUtil;
import com.galvirio.tool.Preferences;
import com.welveza.push.XSLPushManager;

import java.io.File;

public class SettingActivity extends SimpleBaseActivity implements
		View.OnClickListener {
	private LinearLayout userInfoLayout;
	private LinearLayout logoutBtn;

	private ToggleButton pushBtn;
	private ToggleButton netButton;
	private Context mcontext;

	private Intent homeIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		// Kept so FinishActivity can send the starting intent back as the result.
		homeIntent = getIntent();
		initView();
	}

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		top_textview.setText("设置");
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.setting_main, null);
		mainlayout.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// These lookups run after mainView has been added to mainlayout, so the inflated views are
		// found through the activity.
		userInfoLayout = (LinearLayout) findViewById(R.id.setting_main_userinfo_layout);
		pushBtn = (ToggleButton) findViewById(R.id.setting_main_push_slipbutton);
		netButton = (ToggleButton) findViewById(R.id.setting_main_net_slipbutton);
		logoutBtn = (LinearLayout) findViewById(R.id.setting_main_btn_exit);
		AppUseStateShareService appUseStateShareService = AppUseStateShareService
				.getInstance(mcontext);
		boolean stopPush = !appUseStateShareService.isPushMessageEnable();
		// Checked means push enabled; the two negations cancel out.
		pushBtn.setChecked(!stopPush);
		boolean netLimite = appUseStateShareService.get3GNetLimitState();
		netButton.setChecked(netLimite);
		// Attached after the initial setChecked calls, so setting the starting state does not fire
		// this listener or log an event.
		pushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				EpStatisticsUtility.onEvent(mcontext, "设置界面", "消息推送");
				AppUseStateShareService appUseStateShareService = AppUseStateShareService
						.getInstance(mcontext);
				// Flips the stored flag instead of reading arg1, e.g. stored enabled true gives
				// stopPush false, which is then saved. This stays in step with the button only
				// because the button started from the stored value.
				boolean stopPush = !appUseStateShareService.isPushMessageEnable();
				appUseStateShareService.setPushMessageEnable(stopPush);
				// Called on every toggle, whether push was just turned on or off.
				EpocketPushManager.startPush();
			}
		});
		netButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				EpStatisticsUtility.onEvent(mcontext, "设置界面", "网络设置");
				AppUseStateShareService appUseStateShareService = AppUseStateShareService
						.getInstance(mcontext);
				boolean netLimite = appUseStateShareService.get3GNetLimitState();
				// Flips the stored limit the same way, ignoring the button's reported state.
				appUseStateShareService.Open3GNetLimitState(!netLimite);
			}
		});
	}

	/**
	 * Each action shows the network dialog and does nothing else when there is no connection.
	 * Navigation happens only when JudgeUserRole returns true.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {

		case R.id.setting_main_btn_sepcial:

			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {

				EpStatisticsUtility.onEvent(mcontext, "设置界面", "专科设置");
				if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(
						mcontext)) {
					IntentToUserManageActUtil.IntentToSpecialListV2Activity(this);
					TransitionUtility.RightPushInTrans(this);
				}
			}
			break;

		case R.id.setting_main_btn_updatepwd:

			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {

				EpStatisticsUtility
						.onEvent(mcontext, "设置界面", "修改密码按钮");

				if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(
						mcontext)) {
					IntentToUserManageActUtil
							.IntentToUpdatePasswordActivity(this);

					TransitionUtility.RightPushInTrans(this);
				}
			}
			break;
		// Reads the stored user info before showing the confirmation; the dialog's exit button
		// does the actual logout.
		case R.id.setting_main_btn_exit:

			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {

				EpStatisticsUtility.onEvent(mcontext, "用户中心界面",
						"退出当前账号");
				UserInfoVO userInfo = UserInfoShareprefrence.getInstance(
						mcontext).getUserInfo();
				logoDialog(userInfo);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the inherited left button is handled here; other views go through onButtonClick.
		if (v.equals(leftButton)) {
			FinishActivity();
		}
	}

	@Override
	public void onResume() {
		super.onStaticResume(mcontext, null);
		// Runs on every resume so a login or logout done elsewhere is reflected when the screen
		// comes back.
		updateCurrentShowView();
	}

	private void updateCurrentShowView() {
		// Both views share one rule: visible when the stored login state is true, gone otherwise.
		userInfoLayout.setVisibility(UserInfoShareprefrence
				.getInstance(mcontext).getLoginState() ? View.VISIBLE
				: View.GONE);
		logoutBtn.setVisibility(!UserInfoShareprefrence.getInstance(mcontext)
				.getLoginState() ? View.GONE : View.VISIBLE);
	}

	private void logoDialog(final UserInfoVO userInfo) {
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_exit_logo, "退出提示");
		dialog.setContent("确定要退出该帐号吗？");
		dialog.setBtnName(null, "取消", "退出");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {

			@Override
			public void onButtonClick(View view) {
				// Without user info the SSO deletion and push unbinding are skipped, but the
				// logout task below still runs.
				if (userInfo != null) {
					new DelSSOInfoAsyncTask(mcontext, userInfo).execute();
					XSLPushManager.getInstance(mcontext).unbindFromWelveza(
							String.valueOf(userInfo.getId()));
				}
				new LogoutLoginAsyncTask(SettingActivity.this,
						EpSessionKeyUtility.getInstance(mcontext)
								.getSessionkeyBuildeInfo(),
						(new AfterLogoutCallback() {
							@Override
							public void afterLogoutData() {

								// The download service is stopped, then any remaining tasks are
								// closed through the static instance if it is still set.
								stopService(new Intent(SettingActivity.this, DownloadService.class));
								// 关闭所有下载任务
								if (DownloadService.downLoadServiceImpl != null)
									DownloadService.downLoadServiceImpl
											.CloseAllServiceOperation();
								// Re-evaluates the two views against the login state as it stands
								// after logout.
								updateCurrentShowView();
								deleteCurrentUserBookList();
								// Empties the stored invite code under the key "inviteCode_key".
								UserInfoShareprefrence.getInstance(
										SettingActivity.this)
										.setUserInfoStrValue(
												"inviteCode_key", "");
							}
						})).execute();
			}
		});
	}

	private void deleteCurrentUserBookList() {
		// Removes every book row from the database and logs how many were removed.
		int count = BooKDBController.getInstance().clearBooks();
		Log.d("qq", "clear all book count:" + count);
		// The same relative folder is built under both the system and the SD-card data roots, and
		// each is removed below if present.
		File downLoadFile = new File(InitDataUtil.SysDataPackPath
				+ File.separator + "download" + File.separator
				+ "9");
		File sdCardDownLoadFile = new File(InitDataUtil.SdCardDataPackPath
				+ File.separator + "download" + File.separator
				+ "9");
		Preferences sp = new Preferences(this);
		// Clears everything held in this Preferences store, not only book data.
		sp.clear();

		// Folders are deleted only when they exist, so a user with no downloads causes no deletion
		// call.
		if (downLoadFile.exists()) {
			FileUtil.deleteSDCardFolder(downLoadFile);
		}
		if (sdCardDownLoadFile.exists()) {
			FileUtil.deleteSDCardFolder(sdCardDownLoadFile);
		}
	}

	@Override
	public void onPause() {
		super.onStaticPause(mcontext, null);
	}

	private void FinishActivity() {
		// The result is set before finish so the calling screen receives it.
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of the back key finishes the screen, not
		// its auto-repeats. The method returns false for every key, so no key event is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
