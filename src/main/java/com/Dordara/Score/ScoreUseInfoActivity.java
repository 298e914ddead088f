/*
 * Lists the user's score account records and links to the score-earning page. The list field is
 * shared with ScoreUseInfoAdapter. On resume, when that list is empty and the network is up,
 * GetInviteFriendCodeAsyncTask fetches the records, refills the list in place and notifies the
 * adapter. The right button opens GetScoreActivity after a network check and the user-role check,
 * and leaving goes through FinishActivity with the start intent as result.
 */
package com.Dordara.Score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

public class ScoreUseInfoActivity extends SimpleBaseActivity {
	
	private String TAG=ScoreUseInfoActivity.class.getSimpleName();
	/**
	 * Same instance the adapter holds, so it must be changed in place with clear and addAll;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<ScoreInfoVO> list=new ArrayList<ScoreInfoVO>();
	private Context mcontext;
	
	private UpFreshListView listView;
	private ScoreUseInfoAdapter scoreuseAdapter;


	private Intent homeIntent;
	{
			homeIntent=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);
		mcontext=this;
		CloseActivityClass.activityList.add(ScoreUseInfoActivity.this);

		initView();

	}
	
	//初始化控件对象
	private void initView(){
		
		 top_textview.setText("帐户信息");
		 leftButton.setVisibility(View.VISIBLE);
		 leftButton.setImageResource(R.drawable.common_navigate_back_btn);	
		 
		 rightButton.setVisibility(View.VISIBLE);

		 // The right button opens the score-earning page instead of refreshing this list.
		 rightButton.setImageResource(R.drawable.navigate_getgold_btn);
		 
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.scoreuseinfo_main, null);
		mainlayout.addView(mainView);
		
		listView=(UpFreshListView) findViewById(R.id.scoreuseinfo_main_listview);
		
		scoreuseAdapter=new ScoreUseInfoAdapter(mcontext, list);
		listView.setAdapter(scoreuseAdapter);
		

		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				
				// When offline the network dialog is shown and the score page is not opened.
				if(!CheckInternet.getInstance(mcontext).checkInternet()){
					CheckInternet.netDialog(mcontext);
				}else{
					
					boolean IsExist=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
					
					if(IsExist){
						Intent intent=new Intent();
						intent.setClass(mcontext, GetScoreActivity.class);
						startActivity(intent);
						TransitionUtility.RightPushInTrans(ScoreUseInfoActivity.this);
					}
					
				}
			}
				
		});

		
		leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					FinishActivity();
					
				}
		});
		
	
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
		
		homeIntent=getIntent();
				
		// Records are fetched only while the list is empty, so resuming after a load does not
		// reload; an offline resume is skipped and retried on the next resume.
		if( list.isEmpty()){ //列表无内容，直接获取积分信息
			
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				//获取积分信息的方法
				GetInviteFriendCodeAsyncTask().execute();
				
			}
		}
			
	}

	
	private EPocketAsyncTask GetInviteFriendCodeAsyncTask(){
       
		EPocketAsyncTask getCodeFromServiceAPI=EPocketAsyncTask.getNetTaskInstance(mcontext, true);
		// The task is returned unstarted; onResume runs execute.
		getCodeFromServiceAPI.setNewResultObjectVO(true);
		getCodeFromServiceAPI.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {
			
			@Override
			public String epocketDoInBackground(String... params) {
				
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
					//请求网络获取积分信息
					if(sessionkey != null){
						// Without a session key the background step returns null and no records
						// are requested.
						return NetDataFromService.getInstance(mcontext).GetFriendScoreMessageFromService(sessionkey);
					}
				return null;
			}
				
			
			@Override
			public void epocketAfterFinishTask() {
				
				
			}
			
			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO obj) {
				List<ScoreInfoVO> scorelist=new ArrayList<ScoreInfoVO>();
				String jsondata=obj.getObj();
				
				if(jsondata != null){
					
					// Parsed records replace the list contents only when JSON is present; a null
					// result keeps the current rows.
					scorelist=ScoreUtil.getInstance().getAppInfoList(jsondata);
					
					list.clear();
					list.addAll(scorelist);
				}
				
				// The adapter is notified in both cases, so it redraws from whatever the list now
				// holds.
				scoreuseAdapter.notifyDataSetChanged();
				
				
			}
			
			
		});
		return getCodeFromServiceAPI;
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}
	//退出Activity方法
	private void FinishActivity(){
		
		// Result is set before finish so the caller gets RESULT_OK and the intent captured at the
		// last resume.
		setResult(RESULT_OK, homeIntent);
		
		finish();
		
		//导航页面跳转效果
		TransitionUtility.LeftPushInTrans(ScoreUseInfoActivity.this);
		
	}

	//默认返回按键处理方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//手机默认返回按钮监听
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
		// Only the first back press finishes; repeats from a held key are ignored.
		FinishActivity();
		}
		return false;
	}

}
