/*
 * Shows specialty groups fetched from a service, lets the user enter an edit mode, and submits the
 * checked specialty ids. onResume starts a fetch task that refills the list this activity shares
 * with NewSpecialistAdapter. The right button puts the left button into save mode, which turns
 * both the left button and the back key into a save action. Saving collects the checked ids in
 * getUpdateInfo and runs the update task. On success it notifies property-change listeners and
 * finishes with RESULT_OK.
 */
package com.TeldeRex.SpecialClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class NewSpecialListActivity extends UserManageBaseActivity implements View.OnClickListener
{
	private Context mcontext;
	private Intent homeIntent;
	private ListView special_listView;
	private NewSpecialistAdapter specialistAdapter;
	/**
	 * The adapter holds this same list object, so it is only changed in place and never
	 * reassigned.
	 */
	private ArrayList<NewSpecialClassVO> list = new ArrayList<NewSpecialClassVO>();
	/**
	 * Listeners added through addPropertyChangeListener receive "SubscribeSpecialListUpdated"
	 * after a successful save.
	 */
	protected PropertyChangeSupport pcsListeners = new PropertyChangeSupport(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView uses mainlayout, top_textview and the two buttons, so it runs after this base
		// setup call.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		initView();
		// Kept so FinishActivity can return it with the result.
		homeIntent = getIntent();
	}

	private void initView()
	{
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_specialist_main, null);
		mainlayout.addView(mainView);
		top_textview.setText("专科列表");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		// The left button's tag is the mode flag: a drawable id means back, while Boolean true
		// (set by the right button) means save. onClick and onKeyDown test it with equals(true).
		leftButton.setTag(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
		rightButton.setTag(R.drawable.afum_special_checkall_btn);
		special_listView = (ListView)findViewById(R.id.afum_specialist_listview);
		specialistAdapter = new NewSpecialistAdapter(mcontext,list);
		special_listView.setAdapter(specialistAdapter);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		special_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}

		});
	}
	

	@Override
	protected void onResume()
	{
		super.onStaticResume(this,null);

		// The fetch runs on every resume, so the list is reloaded each time the screen returns;
		// each call builds a fresh task.
		if(CheckInternet.getInstance(mcontext).checkInternet())
		{
			GetSpecialistAsyncTask().execute(new String[0]);
		}else{
			Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPause()
	{
		super.onStaticPause(this,null);
	}

	@Override
	public void onClick(View v)
	{
		if(leftButton.equals(v))
		{
			// The tag is true only between a right-button press and the end of an update task.
			if(leftButton.getTag().equals(true))
			{
				UMStaticEventUnility.onEvent(mcontext, "专科界面", "保存按钮");
				if(CheckInternet.getInstance(mcontext).checkInternet())
				{
					// When the user is not logged in, nothing is submitted and no message is
					// shown.
					if(UserInfoShareprefrence.getInstance(mcontext).getLoginState())
					{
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
		if(rightButton.equals(v))
		{
			UMStaticEventUnility.onEvent(mcontext, "专科界面", "全选按钮");
			// Switches the left button and the back key to save mode. Without this, getUpdateInfo
			// is never reached from this screen.
			leftButton.setTag(true);
			specialistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the ids of every checked item across all groups into a comma-separated string and
	 * submits it. For example, if the checked ids are 3 and 7, the buffer becomes "3,7,", which is
	 * trimmed to "3,7".
	 */
	private void getUpdateInfo()
	{
		StringBuffer idArrStr = new StringBuffer();
		for(NewSpecialClassVO specialClassVO : list)
		{
			for(NewSpecialClassItemVO itemVO : specialClassVO.getSpecialties())
			{
				if(itemVO.isChecked())
				{
					idArrStr.append(itemVO.getId()).append(",");
				}
			}
		}
		String idArr=idArrStr.toString();
		// With nothing checked, the string is empty: a dialog is shown and no request is sent.
		if(TextUtils.isEmpty(idArr))
		{
			UserManageConstantDialog.showInfoDialog(mcontext, "提示", "请至少选择一个或以上您关注的专科");
			return ;
		}
		// This drops the trailing comma; it is safe because the string is non-empty here.
		idArr = idArr.substring(0, idArr.length()-1);
		UpdateSpecialistAsyncTask(idArr).execute(new String[0]);
	}

	/*
	 * 获得专科列表任务
	 */
	private SelfAsyncTask GetSpecialistAsyncTask()
	{
		SelfAsyncTask selfAsyncTask = SelfAsyncTask.CreateInstance(mcontext, true);
		selfAsyncTask.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface()
		{
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params)
			{
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a session key the task returns null, so onPostExecuteDeal shows the
				// network-error toast.
				if(sessionkey!=null)
				{
					String returnData = UserInfoDataFromService.getInstance(mcontext).getSpeciallistDataFromService(sessionkey);
					if(returnData!=null)
					{
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result)
			{
				if(result!=null)
				{
					// A non-null result whose isResultObj is false leaves the list unchanged and
					// shows no message.
					if(result.isResultObj())
					{
						List<NewSpecialClassVO> listdata = new ArrayList<NewSpecialClassVO>();
						String specialists = result.getObj();
						JSONArray jsons = JSONDataUtils.StringToJSONArray(specialists);
						listdata =com.TeldeRex.SpecialClass.SpecialClassUtil.getInstance().getNewSpecialClassList(jsons);
						// The list is cleared and refilled rather than replaced, because the
						// adapter keeps a reference to this exact list.
						list.clear();
						list.addAll(listdata);
					}
				}else{
					Toast.makeText(mcontext, "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
				}
				// The refresh runs in every case, including after a failure.
				specialistAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinishedExecute()
			{
			}
		});
		return selfAsyncTask;
	}
	/*
	 * 提交专科选择结果任务
	 */
	private SelfAsyncTask UpdateSpecialistAsyncTask(final String idArr)
	{
		SelfAsyncTask selfAsyncTask = SelfAsyncTask.CreateInstance(mcontext, true);
		selfAsyncTask.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface()
		{
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params)
			{
				BaseObjectVO baseObject=null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null)
				{
					// idArr comes from the enclosing call and is captured by the anonymous task.
					String returnData = UserInfoDataFromService.getInstance(mcontext).UpdateSpecialistDataFromService(sessionkey, idArr);
					if(returnData!=null)
					{
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result)
			{
				if(result!=null)
				{
					if(result.isResultObj())
					{
						//发生通知，修改成功
						firePropertyChange("SubscribeSpecialListUpdated",null,null);
						FinishActivity();
					}
				}else{
					Toast.makeText(mcontext, "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
				}
				specialistAdapter.notifyDataSetChanged();
				// This resets the left button to back mode whatever the outcome, so a failed save
				// needs another right-button press before retrying.
				leftButton.setImageResource(R.drawable.common_navigate_back_btn);
				leftButton.setTag(R.drawable.common_navigate_back_btn);
			}
			@Override
			public void onFinishedExecute()
			{

			}
		});
		return selfAsyncTask;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue;
		// In save mode, the back key asks whether to submit; otherwise it finishes. The method
		// returns false here instead of calling super, so the default back handling is skipped.
		if(keyCode ==	KeyEvent.KEYCODE_BACK)
		{
			if(leftButton.getTag().equals(true))
			{
				JudgeSaveDialog();
			}else
			{
				FinishActivity();
			}
			returnValue =	false;
		}else
		{
			returnValue =	super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void JudgeSaveDialog()
	{
		BaseDialog	dialog	=	new	BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle("信息提示");
		dialog.setContent("您自定义的专科已经修改，是否提交修改？");
		// The left button cancels and finishes without saving. The right button submits, using the
		// same network and login checks as the save button.
		dialog.setBtnName(null, "取消", "提交");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener()
		{
			@Override
			public void onButtonClick(View view)
			{
				if(CheckInternet.getInstance(mcontext).checkInternet())
				{
					if(UserInfoShareprefrence.getInstance(mcontext).getLoginState())
					{
						getUpdateInfo();
					}
				}else{
					Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener()
		{
			@Override
			public void onButtonClick(View view)
			{
				FinishActivity();
			}
		});
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		pcsListeners.addPropertyChangeListener(listener);
	}

	/**
	 * 触发属性改变时间
	 *
	 * @param propName
	 *            属性名
	 * @param oldValue
	 *            属性值
	 * @param newValue
	 *            改变后的属性值
	 */
	public void firePropertyChange(final String propName, final Object oldValue, final Object newValue)
	{
		pcsListeners.firePropertyChange(propName, oldValue, newValue);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcsListeners.removePropertyChangeListener(listener);
	}

	private void FinishActivity()
	{
		// The intent the activity was started with is returned as the result together with
		// RESULT_OK.
		this.setResult(Activity.RESULT_OK, homeIntent);
		this.finish();	
		TransitionUtility.LeftPushInTrans(this);
	}
}
