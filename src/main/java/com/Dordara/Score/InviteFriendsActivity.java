/*
 * Shows the user's invite code and score and sends an invitation by SMS or email. onResume shows
 * the "Score" extra and, while the code view is empty, starts a network task that fills it with a
 * code built on the server for the session key. Both send buttons do nothing until a code is
 * shown, then wrap it in the fixed text from getSendContent. The back button and the back key
 * leave through FinishActivity, returning the start intent.
 */
package com.Dordara.Score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.netdata.BaseObjectVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

public class InviteFriendsActivity extends SimpleBaseActivity{
	private Button sendMess_btn;
	private Button sendEmail_text;
	private TextView code_view;
	private TextView scoreMess_view;
	private Context mcontext;
	/**
	 * Set from getIntent on each resume; FinishActivity hands it back as the result.
	 */
	private Intent homeIntent;
	{
			homeIntent=null;
	}
	private String TAG=InviteFriendsActivity.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);

		mcontext=this;
		CloseActivityClass.activityList.add(InviteFriendsActivity.this);
		initView();

	}
	
	//初始化控件对象
	private void initView(){
		
		 top_textview.setText("邀请好友");
		 leftButton.setVisibility(View.VISIBLE);
		 leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.invitefriend_main, null);
		
		// The layout is added to mainlayout before the findViewById calls, which search the
		// activity's view tree and would miss views not yet attached.
		mainlayout.addView(mainView);
		 
		//邀请码控件
		code_view=(TextView) findViewById(R.id.invitefriend_main_code_text);
		scoreMess_view=(TextView) findViewById(R.id.invitefriend_main_score_text);
		//短信发送按钮
		sendMess_btn=(Button) findViewById(R.id.invitefriend_main_sendmessage_btn);
		//邮件发送按钮
		sendEmail_text=(Button) findViewById(R.id.invitefriend_main_sendemail_btn);
		
		sendMess_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String code=code_view.getText().toString().trim();

				// An empty trimmed code means the fetch has not finished or failed, so no message
				// is sent.
				if(code.length() > 0){
				
					EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"短信邀请");
				
					String sendContent=getSendContent(code);
					// Message is prepared with no recipient, leaving the user to choose one.
					new LoadSysSoft().SendInfoByMessage(mcontext, null, sendContent,0);
				}
			} 
		});
		
		 sendEmail_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String code=code_view.getText().toString().trim();

					
					if(code.length() > 0){
						
						
						
						EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"邮件邀请");
						
						String subject="分享一个医学应用";
						String sendContent=getSendContent(code);
						
						// Email gets body and subject but no recipients.
						new LoadSysSoft().sendInfoByEmail(mcontext, sendContent, subject, null, null);
					}
				} 
			});
		
		//顶部返回按钮栏监听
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
				
		// Score is read again from the intent on every resume.
		String score=homeIntent.getStringExtra("Score");
		scoreMess_view.setText(score);
				
		// The code is fetched only while the view is empty, so returning from the SMS or email
		// screen does not request a new one.
		if( code_view.getText() == null || "".equals(code_view.getText())){ //文本框无内容，直接获取邀请码
			//获取邀请码的方法
			GetInviteFriendCodeAsyncTask().execute();
		}
			
	}

	
	private EPocketAsyncTask GetInviteFriendCodeAsyncTask(){
       
		EPocketAsyncTask getCodeFromServiceAPI=EPocketAsyncTask.getNetTaskInstance(mcontext, true);
		getCodeFromServiceAPI.setNewResultObjectVO(true);
		getCodeFromServiceAPI.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {
			
			@Override
			public String epocketDoInBackground(String... params) {
				
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
					//请求网络获取邀请码
					if(sessionkey != null){
						return NetDataFromService.getInstance(mcontext).BuildFriendCodeFromService(sessionkey);
					}
				return null;
			}
				
			
			@Override
			public void epocketAfterFinishTask() {
				
				
			}
			
			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO resultObjectVO) {
				
				String jsondata=resultObjectVO.getObj();
				// A null result leaves the view empty, so the next resume tries again.
				if(jsondata != null){
					
					code_view.setText(jsondata);
				}
				
			}
			
			
		});
		return getCodeFromServiceAPI;
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}
	//获取应用邀请的发送信息
	private String getSendContent(String code) {
		
		// Fixed invitation text with the download address, ending with the user's code.
		String content=
		"我发现一个叫“医口袋”的app挺好用的，查医学类资料很方便，推荐你用一下。"+"\n"+
		"下载链接："+"\n "+"http://www.scoreportal.example/Pub/doc/epocket_for_android.apk"+" "+"\n"+
		"注册的时候记得输入我的邀请码："+code
		;//app固定下载链接
		
		return content;
	}
	//退出Activity方法
	private void FinishActivity(){
		
		// Result is set before finish so the caller gets RESULT_OK and the intent captured at the
		// last resume.
		setResult(RESULT_OK, homeIntent);
		
		finish();
		
		//导航页面跳转效果
		TransitionUtility.LeftPushInTrans(InviteFriendsActivity.this);
		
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
