/*
 * Lists specialty groups and lets a logged-in user submit the ones checked as followed
 * specialties. On each resume with network access, it fetches the list using the stored session
 * key, parses the JSON array into NewSpecialClassVO groups, refills list, and hands it to
 * SpecialClassLayout. The left button's tag works as a pending-changes flag: the right button sets
 * it to true, and from then on, back by button or key either submits or asks through a dialog. A
 * finished update resets the tag. A successful update fires "SubscribeSpecialListUpdated" to
 * registered listeners and closes with RESULT_OK.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.R;
import com.TeldeRex.Static.UMStaticEventUnility;
import com.Dordara.TransitionUtility;
import com.TeldeRex.UserManageBaseActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewNewSpecialListActivity extends UserManageBaseActivity implements View.OnClickListener {

	private Context mcontext;
	private Intent homeIntent;
	
	/**
	 * The load task clears and refills this list, and getUpdateInfo walks the same instance to
	 * collect checked items; the same reference is passed to special_listView.initData.
	 */
	private ArrayList<NewSpecialClassVO> list = new ArrayList<NewSpecialClassVO>();
	private SpecialClassLayout special_listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);
		mcontext=this;
		initView();
		// homeIntent is used only as result data in FinishActivity.
		homeIntent=getIntent();	
	}

	private void initView(){
		top_textview.setText("专科列表");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		// The tag holds an Integer drawable id, so tag.equals(true) is false and the left button
		// acts as plain back.
		leftButton.setTag(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
		rightButton.setTag(R.drawable.afum_special_checkall_btn);
		
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_new_speciallist_main,null);
		mainlayout.addView(mainView);

		special_listView=(SpecialClassLayout) findViewById(R.id.afum_new_speciallist_specialclasslayout);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
		
		if(CheckInternet.getInstance(mcontext).checkInternet()){
			// This runs on every resume, so the list is fetched again each time the screen comes
			// to the front.
			GetSpecialistAsyncTask().execute();
		}else{
			Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}
	
	@Override
	public void onClick(View v) {
		if(leftButton.equals(v)){
			// The tag equals Boolean true only after the right button was tapped.
			if(leftButton.getTag().equals(true)){
				UMStaticEventUnility.onEvent(mcontext, "专科界面", "保存按钮");
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					// When the user is not logged in, nothing happens and no message is shown.
					if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()){
						getUpdateInfo();
					}
				}else{
					Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
				}
			}else{
				UMStaticEventUnility.onEvent(mcontext, "专科界面", "返回按钮");
				FinishActivity();
			}
		}
		if(rightButton.equals(v)){
			UMStaticEventUnility.onEvent(mcontext, "专科界面", "全选按钮");
			// Only the pending-changes flag changes here; the item check states and the button
			// icon are left as they are.
			leftButton.setTag(true);
		}
	}

	
	/**
	 * 提交，更新用户关注的专科
	 */
	private void getUpdateInfo(){
		// The IDs of checked items are joined with commas, e.g. checked ids 3 and 7 give "3,7,",
		// which the substring below trims to "3,7".
		StringBuffer idArrStr = new StringBuffer();
		for(NewSpecialClassVO specialClassVO : list){
			for(NewSpecialClassItemVO itemVO : specialClassVO.getSpecialties()){
				if(itemVO.isChecked()){
					idArrStr.append(itemVO.getId()).append(",");
				}
			}
		}
		String idArr = idArrStr.toString();
		// An empty string means no item in any group is checked.
		if(TextUtils.isEmpty(idArr)){
			UserManageConstantDialog.showInfoDialog(mcontext, "提示", "请至少选择一个或以上您关注的专科");
		}else{
			idArr = idArr.substring(0, idArr.length()-1);
			UpdateSpecialistAsyncTask(idArr).execute();
		}
	}
	
	
	/**
	 * 加载专科列表 
	 */
	private SelfAsyncTask GetSpecialistAsyncTask(){
		SelfAsyncTask selfAsyncTask=SelfAsyncTask.CreateInstance(mcontext, true);
		SelfAsyncTask.AsyncTaskInterface asyncTaskInterface=new SelfAsyncTask.AsyncTaskInterface(){
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject=null;
				
				// A null session key or a null service response leaves baseObject null, which
				// onPostExecuteDeal reports as a network error toast.
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null){
					String returnData=UserInfoDataFromService.getInstance(mcontext).getSpeciallistDataFromService(sessionkey);
					if(returnData !=null){
						baseObject= ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result) {
				if(result !=null){
					// When isResultObj is false, nothing is shown and the previous list stays.
					if(result.isResultObj()){
						List<NewSpecialClassVO> listdata=new ArrayList<NewSpecialClassVO>();
						String specialists = result.getObj();
						JSONArray jsons = JSONDataUtils.StringToJSONArray(specialists);
						listdata=SpecialClassUtil.getInstance().getNewSpecialClassList(jsons);
						// Clearing before addAll keeps repeated resumes from stacking duplicate
						// groups.
						list.clear();
						list.addAll(listdata);
						special_listView.initData(list);
					}
				}else{
					Toast.makeText(mcontext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinishedExecute() {
				
			}
		};
		selfAsyncTask.setAsyncTaskDeal(asyncTaskInterface);
		
		return selfAsyncTask;
	}
	
	
	/**
	 * 修改用户关注的专科
	 */
	private SelfAsyncTask UpdateSpecialistAsyncTask(final String idArr){
		SelfAsyncTask selfAsyncTask=SelfAsyncTask.CreateInstance(mcontext, true);
		SelfAsyncTask.AsyncTaskInterface asyncTaskInterface=new SelfAsyncTask.AsyncTaskInterface(){
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject=null;
				
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null){
					// idArr is the comma-joined ID string built in getUpdateInfo, captured as a
					// final parameter.
					String returnData=UserInfoDataFromService.getInstance(mcontext).UpdateSpecialistDataFromService(sessionkey, idArr);
					if(returnData !=null){
						baseObject= ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result) {
				
				if(result !=null){
					
					if(result.isResultObj()){
						// Both values are null, and PropertyChangeSupport still fires when old and
						// new are null, so listeners get this event on every successful update.
						firePropertyChange("SubscribeSpecialListUpdated", null, null);
						FinishActivity();
					}
					
				}else{
					Toast.makeText(mcontext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				// This reset runs after every result, failed or not, so the pending-changes flag
				// is cleared and the left button goes back to plain back mode.
				leftButton.setImageResource(R.drawable.common_navigate_back_btn);
				leftButton.setTag(R.drawable.common_navigate_back_btn);
			}

			@Override
			public void onFinishedExecute() {
				
			}
		};
		selfAsyncTask.setAsyncTaskDeal(asyncTaskInterface);
		
		return selfAsyncTask;
	}
	
	
	/** 拦截物理返回键：有未提交的修改时询问是否提交，否则关闭界面 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key-down is handled here, with no repeat-count check, and keys other than
		// back go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(leftButton.getTag().equals(true)){
				JudgeSaveDialog();
			}else{
				FinishActivity();	
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 判断是否保存对话框
	 */
	private void JudgeSaveDialog(){
		// The dialog is shown first, and its title, content and buttons are set afterwards.
		BaseDialog dialog=new BaseDialog(mcontext);
		dialog.show();
		
		dialog.setTitle("信息提示");
		dialog.setContent("您自定义的专科已经修改，是否提交修改？");
		// The left button ("取消", cancel) discards the changes and closes; the right button ("提交",
		// submit) goes through the same checks as the left toolbar button in save mode.
		dialog.setBtnName(null, "取消", "提交");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View arg0) {
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()){
						getUpdateInfo();
					}
				}else{
					Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener(){
			
			@Override
			public void onButtonClick(View arg0) {
				FinishActivity();	
			}
			
			
		});
	}
	
	private void FinishActivity(){
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(NewNewSpecialListActivity.this);
	}
	
	/**
	 * Listeners added through addPropertyChangeListener get events with this activity as their
	 * source.
	 */
	protected PropertyChangeSupport pcsListeners = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcsListeners.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String propName, Object oldValue,
			Object newValue) {
		pcsListeners.firePropertyChange(propName, oldValue, newValue);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcsListeners.removePropertyChangeListener(listener);
	}
}
