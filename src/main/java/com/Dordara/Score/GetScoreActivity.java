/*
 * Shows the score-earning web page in a WebView and turns the page's script calls into native
 * screens. initView builds the WebView and loads the portal page with the stored session key. It
 * keeps portal and bundled pages inside the view, sends other links to the system browser, and
 * shows the progress dialog until loading reaches 100. Page script reaches the object registered
 * as "getScoreJS", whose invite, app-recommend, licence and share actions run only when the
 * user-role check passes. The licence action first fetches the user's info through
 * GetUserDataAsyncTask. The back button and the back key both leave through FinishActivity.
 */
package com.Dordara.Score;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.netdata.BaseObjectVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.IntentToActUtil;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;
import com.obleren.base.utils.PropertyUtils;

public class GetScoreActivity extends SimpleBaseActivity{
	private WebView webView;
	private WebViewClient insideWVC;
	/**
	 * Intent this screen was started with, captured on each resume and handed back as the result
	 * by FinishActivity; null before the first resume.
	 */
	private Intent homeIntent;
	{
			homeIntent=null;
	}
	private Context mcontext;
	private String TAG=GetScoreActivity.class.getSimpleName();

	/**
	 * Shown while a page loads and dismissed at 100 percent by the chrome client; FinishActivity
	 * drops the reference.
	 */
	private ProgressDialog progressDialog;
	{
		progressDialog = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the base class setup before initView uses the inherited title bar views and
		// mainlayout.
		super.onStaticCreate(savedInstanceState,this);
		mcontext=this;
		CloseActivityClass.activityList.add(GetScoreActivity.this);
		
		EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"获取金杏页面");
		
		// Created before initView because the chrome client set up there shows and dismisses it.
		progressDialog=new ProgressDialog(mcontext);
		
		initView();
		
		

	}
	
	//初始化通用气泡控件对象和网页控件对象
	private void initView(){
		
		 top_textview.setText("获取金杏");
		 leftButton.setVisibility(View.VISIBLE);
		 leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		 
		 
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.navigate_refresh_btn); 
		
		webView=new WebView(this);
		// The WebView is built in code rather than inflated, so it is sized to fill mainlayout
		// here.
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		mainlayout.addView(webView);
		
		WebSettings webSetting=webView.getSettings();
		// Script must be enabled or the page cannot call the getScoreJS bridge below.
		webSetting.setJavaScriptEnabled(true);
		webView.canGoBack();
		webView.setVerticalScrollBarEnabled(true);
		// Skipping the cache makes every load, including the refresh button, fetch current score
		// data.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();

		// URL is the portal base plus "/ScoreMainAndroidNew.html?sessionKey=<key>&info=", with an
		// empty info parameter.
		webView.loadUrl(PropertyUtils.getScorePortalUrl()+"/ScoreMainAndroidNew.html?sessionKey="+sessionkey+"&info=");
		

		
		
	     insideWVC = new WebViewClient(){
	      //重写shouldOverrideUrlLoading方法，使积分页面内的链接不使用其他的浏览器打开，其他站点的链接交给系统浏览器。
	     @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        //如果不需要其他对点击链接事件的处理返回true，否则返回false
	        	if(isScorePortalUrl(url)){
	        		view.loadUrl(url);
	        	}else if(url != null){
	        		IntentToActUtil.getInstance().IntentToSysBrower(mcontext, url);
	        	}
	        	// Always returns true, so the WebView never navigates by itself: portal or asset
	        	// URLs are reloaded in this view, other non-null URLs go to the system browser,
	        	// and a null URL is dropped.
	        	return true;
	        }
	     //加载失败跳转页面
	     @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	            // The bundled error page passes isScorePortalUrl, so links clicked inside it stay
	            // in this view.
	            view.loadUrl("file:///android_asset/error.html"); 
	        }	 
	 	};
	     
	     //设置Web视图
	     webView.setWebViewClient(insideWVC);
	    
	    webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the dialog if hidden, and 100 dismisses it; for
				// example 10 shows it, 60 changes nothing, 100 hides it.
				if(newProgress == 100) {
					if(progressDialog != null && progressDialog.isShowing()){
                 		progressDialog.dismiss();
    				}
				} else {
					if(progressDialog != null && !progressDialog.isShowing()) {						
						progressDialog.show();
					}
				}
			}
		});
		
		
		 // Exposed to page script under the name "getScoreJS"; Android runs these annotated
		 // methods on a WebView background thread, not the UI thread.
		 webView.addJavascriptInterface(new Object() {
			 //Javascript 会执行调用此方法
	            @JavascriptInterface
	            public void getInvitefriendAction(String score) {  
	            	 boolean IsExist=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
						
						// When the role check fails nothing happens here; the check itself decides
						// any feedback to the user.
						if(IsExist){
							EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"邀请好友");
							
							Intent intent=new Intent();
							// InviteFriendsActivity reads this "Score" extra on resume and shows
							// it.
							intent.putExtra("Score", score);
							intent.setClass(mcontext, InviteFriendsActivity.class);
							startActivity(intent);
							TransitionUtility.RightPushInTrans(GetScoreActivity.this);
						}
	            }   
	            //Javascript 会执行调用此方法
	            @JavascriptInterface
	            public void getDoctorLicenceAuthAction(String score) {  
	            	 boolean IsExist=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
						
						if(IsExist){
							EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"医师资格");
		            		
		            		// The task is only built by GetUserDataAsyncTask and started here; its
		            		// result decides whether the licence screen opens.
		            		GetUserDataAsyncTask(score).execute(new String[0]); //获取用户信息，判断是否已经认证过
						}
	            }
	            //Javascript 会执行调用此方法
	            @JavascriptInterface
	            public void getDownLoadAppAction(String score) {  
	            	 boolean IsExist=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
						
						if(IsExist){
							EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,"推荐应用");
							
							Intent intent=new Intent();
							intent.putExtra("Score", score);
							intent.setClass(mcontext, AppRecommendActivity.class);
							startActivity(intent);
							TransitionUtility.RightPushInTrans(GetScoreActivity.this);
						}
	            	 
	            }
	            //Javascript 会执行调用此方法
	            @JavascriptInterface
	            public void getEmailAdress(String emailParam) {
					if(emailParam != null){
						// The page-supplied address becomes the single recipient; body, subject
						// and the last argument are left null.
						new LoadSysSoft().sendInfoByEmail(mcontext, null, null, new String[]{emailParam}, null);
					}
				}
				//Javascript 会执行调用此方法
				@JavascriptInterface
				public void getTelphoneAdress(String telphoneParam) {
					if(telphoneParam != null){
						new LoadSysSoft().OpenCallPhone(mcontext, telphoneParam);
					}
					
				}
				//Javascript 会执行调用此方法
				@JavascriptInterface
				public void getUrl(String url){
					if(url != null){
						IntentToActUtil.getInstance().IntentToSysBrower(mcontext, url);
					}
					
				}
				//Javascript 会执行调用此方法
				@JavascriptInterface
				public void getPlatFormMethod(String platForm){

					if(platForm != null){
						
						boolean IsExist=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
						
						if(IsExist){
							
							// Platform name is prefixed to the statistics event, so each share
							// target is counted separately.
							EpStatisticsUtility.UMengAgentOnEventForScore(mcontext,platForm+"分享");
							
							String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
							int userid=UserInfoShareprefrence.getInstance(mcontext).getUserId();
							// Share URL is built from the platform name and the current session
							// key, then opened in the in-app browser with the user id as a string.
							String webPlatformMethodURL=NetDataFromService.getInstance(mcontext).WebPlatformMethodURL(platForm, sessionkey);
							
							
							IntentToCommonActUtil.IntentToURLBrowerAct(GetScoreActivity.this, "", 
									webPlatformMethodURL,String.valueOf(userid),0);
						}
						
						
					}
					
				}
	        }, "getScoreJS");

		
		

		//顶部返回按钮栏监听
		leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					FinishActivity();
					
				}
		});
		
		//顶部动作按钮栏监听
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				
				// The session key is read again on each refresh, so a key changed since onCreate
				// is used.
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();

				webView.loadUrl(PropertyUtils.getScorePortalUrl()+"/ScoreMainAndroidNew.html?sessionKey="+sessionkey+"&info=");
						
				
			} });	


		
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);		
		
		// Captured on every resume so FinishActivity returns the latest launching intent.
		homeIntent=getIntent();
			
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}
	
	//判断链接是否属于积分页面站点或本地页面
	private boolean isScorePortalUrl(String url){
		if(url == null){
			return false;
		}
		// Bundled asset pages count as portal pages so the error page can navigate without leaving
		// the app.
		if(url.startsWith("file:///android_asset/")){
			return true;
		}
		Uri uri=Uri.parse(url);
		String scheme=uri.getScheme();
		// Only http or https URLs whose host equals the portal host, ignoring case, pass; the same
		// host under another scheme, or a tel: link, fails.
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& Uri.parse(PropertyUtils.getScorePortalUrl()).getHost().equalsIgnoreCase(uri.getHost());
	}
	
	private EPocketAsyncTask GetUserDataAsyncTask(final String score){
       
		// The task is returned unstarted; the caller runs execute.
		EPocketAsyncTask getUserDataFromServiceAPI=EPocketAsyncTask.getNetTaskInstance(mcontext,true);
		getUserDataFromServiceAPI.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {
			
			@Override
			public String epocketDoInBackground(String... params) {
				
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
					//请求网络获取用户信息
					if(sessionkey != null){
						// Without a session key the background step returns null and no user info
						// is requested.
						return UserInfoDataFromService.getInstance(mcontext).getUserInfoFromService(sessionkey);
					}
				return null;
			}
				
			
			@Override
			public void epocketAfterFinishTask() {
				
				
			}
			
			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) {
				
				
				String userInfoData=result.getObj();
				// The result object's JSON is turned into a UserInfoVO; when that yields null, no
				// toast or screen follows.
				UserInfoVO userInfoVO=UserInfoShareprefrence.getInstance(mcontext).JSONToUserInfoVO(userInfoData);
				
				if(userInfoVO != null){
					//200表示医生用户身份
					if( userInfoVO.getUsertype() == 200){
						
						// A doctor already licensed only gets a toast; otherwise the score and the
						// full VO go to the licence screen inside the "UserInfoVOBundle" bundle.
						if(userInfoVO.isAuthenticatedoctorlicence()){
							Toast.makeText(mcontext,"您已经通过医师资格认证审核", Toast.LENGTH_SHORT).show();
							
						}else{
							Intent intent=new Intent();
							Bundle bundle=new Bundle();
							bundle.putString("Score", score);
							bundle.putSerializable("UserInfoVO", userInfoVO);
							intent.putExtra("UserInfoVOBundle", bundle);
							intent.setClass(mcontext, DoctorLicenceAuthActivity.class);
							startActivity(intent);
							TransitionUtility.RightPushInTrans(GetScoreActivity.this);
						}
						
					}else{
						Toast.makeText(mcontext,"只有医生用户才可以进行医师资格认证", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
			
			
		});
		return getUserDataFromServiceAPI;
	}
	
	//退出Activity方法
	private void FinishActivity(){
		// Result is set before finish so the caller receives RESULT_OK with the intent captured at
		// the last resume.
		setResult(RESULT_OK, homeIntent);
		
		if(progressDialog != null){
			
			progressDialog=null;
		}
		
		
		finish();
		
		
		//导航页面跳转效果
		TransitionUtility.LeftPushInTrans(GetScoreActivity.this);
		
	}
	
	//默认返回按键处理方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//手机默认返回按钮监听
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
		// Only the first press of the back key finishes; key repeats from holding it are ignored.
		FinishActivity();
		}
		return false;
	}

}
