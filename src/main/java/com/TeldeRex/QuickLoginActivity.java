/*
 * Shows a one-tap login for a user record handed over in the launching intent. onResume reads the
 * serialized UserInfoVO and an optional "sessionKeyInfo" extra, then shows the user's real name.
 * The login button runs QuickLoginAsyncTask, which replaces the locally stored user info with that
 * record off the UI thread, then records the mobile number as the account and closes with
 * RESULT_OK. "Change user" opens the normal login screen, passing on the session-key info, and
 * finishes this one.
 */
package com.TeldeRex;

import com.Dordara.TransitionUtility;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.TeldeRex.Static.UMStaticEventUnility;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

public class QuickLoginActivity extends UserManageBaseActivity implements View.OnClickListener{
	private Context mcontext=null;
	private Button btnQuickLogin;
	private TextView txtUserRefer;
	private TextView txtChangeUser;
	
	private Intent homeIntent;
	
	/**
	 * Callers must put a serializable UserInfoVO under this key; without it, the login button only
	 * shows a failure toast.
	 */
	public static final String IntentParam_UserInfo="UserInfo";
	private UserInfoVO userInfo;
	
	private SessionKeyBuildInfoVO sessionKeyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView uses mainlayout, top_textview and leftButton, which this class never declares,
		// so the base class must have them ready once this call returns.
		super.onStaticCreate(savedInstanceState,this);
		mcontext=this;
		initView();
	}
	
	private void initView(){
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_quick_login_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText("快速登录");
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		
		txtUserRefer=(TextView)findViewById(R.id.quick_login_main_userrefer_txt);
		btnQuickLogin=(Button)findViewById(R.id.quick_login_main_login_btn);
		txtChangeUser=(TextView)findViewById(R.id.quick_login_main_changeuser_txt);

		btnQuickLogin.setOnClickListener(this);
		txtChangeUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//返回
		if(leftButton.equals(v)){
			UMStaticEventUnility.onEvent(mcontext, "SSO登录界面", "返回按钮");
			FinishActivity();
		}else if(btnQuickLogin.equals(v)){
			UMStaticEventUnility.onEvent(mcontext, "SSO登录界面", "登录按钮");
			// userInfo is filled in onResume, so it is null here only when the intent carried no
			// UserInfo extra.
			if(userInfo!=null){
				new QuickLoginAsyncTask().execute();
			}else{
				Toast.makeText(mcontext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}else if(txtChangeUser.equals(v)){
			UMStaticEventUnility.onEvent(mcontext, "SSO登录界面", "切换账户");
			// sessionKeyInfo stays null here when the intent had no "sessionKeyInfo" extra.
			IntentToUserManageActUtil.IntentToLoginAct(QuickLoginActivity.this,sessionKeyInfo);
			TransitionUtility.RightPushInTrans(QuickLoginActivity.this);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
		// The intent is read again on every resume, so userInfo and sessionKeyInfo always match
		// the current intent.
		homeIntent=getIntent();
		userInfo=(UserInfoVO) homeIntent.getSerializableExtra(IntentParam_UserInfo);
		
		if(userInfo!=null){
			// A null truename falls back to an empty string, so the text then shows empty
			// brackets.
			String referInfo="";
			if(userInfo.getTruename()!=null){
				referInfo=userInfo.getTruename();
			}
			txtUserRefer.setText("检测到蓝杉帐户["+referInfo+"]在该手机上登录");
		}
		
		if(homeIntent.hasExtra("sessionKeyInfo")){
			sessionKeyInfo=(SessionKeyBuildInfoVO) homeIntent.getSerializableExtra("sessionKeyInfo");
		}
	
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}
	
	private void FinishActivity(){
		// The launching intent goes back unchanged as the result data.
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(QuickLoginActivity.this);
	}
	
	/**
	 * 拦截物理返回键，关闭当前界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check means a held back key closes the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();	
		}
		return false;
	}
	
	private class QuickLoginAsyncTask extends AsyncTask<String, Integer, Boolean>{

		/**
		 * The dialog is built with the task, shown before the background work, and dismissed after
		 * either outcome in onPostExecute.
		 */
		ProgressDialog progressDialog=new ProgressDialog(mcontext);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(String... params) {
			UserInfoShareprefrence userInfoUtil=UserInfoShareprefrence.getInstance(mcontext);
			// Stored user info is cleared before saving the new record, and the save result picks
			// the toast and whether the screen closes.
			userInfoUtil.ClearUserInfo();
			
			boolean saveSuccess=userInfoUtil.saveUserInfo(userInfo);
			return saveSuccess;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			if(result.booleanValue()){
				UserInfoShareprefrence.getInstance(mcontext).getUserName();
				// The account is keyed by the record's mobile number.
				AccountShare.getInstance(mcontext).setAccount(userInfo.getMobile());
				
				Toast.makeText(mcontext, "欢迎您使用蓝杉产品", Toast.LENGTH_SHORT).show();
				
				FinishActivity();
			}else{
				Toast.makeText(mcontext, "操作失败，请重试", Toast.LENGTH_LONG).show();
			}
			
			progressDialog.dismiss();
		}
		
	}

}
