/*
 * Shows a definition page titled 释义 inside the base menu layout, with a back button as its only
 * control. On each resume it reads the launching intent again and takes the MedicalDictionaryVO
 * from its bundle. Closing by the back button or the back key sets the result and finishes with a
 * box-zoom transition.
 */
package com.Dordara.Dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.AlvaTor.CloseActivityClass;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.VO.MedicalDictionaryVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;

/**
 * 词典释义并显示详情
 * 
 * */
public class DictionaryTranslateActivity extends MenuBaseActivity
{
	
	private Intent homeIntent=null;
	private Context mcontext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		mcontext=this;
		CloseActivityClass.activityList.add(this);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		top_textview.setText("释义");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.dictionary_words_main, null);
		mainlayout.addView(mainView);
		//导航栏返回按钮
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//退出界面
				FinishActivity();
				
			}
		});
	}
	
	/** 
	 * 处理界面恢复相关工作 
	 */
	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		
		// Refreshed on every resume, so the intent returned through setResult when the page closes
		// is the latest one delivered.
		homeIntent=getIntent();
		// The launching intent must carry a "MedicalDictionaryBundle" extra; if it is absent,
		// bundle is null and the next line throws a NullPointerException.
		Bundle bundle=homeIntent.getBundleExtra("MedicalDictionaryBundle");
		MedicalDictionaryVO mdvo =(MedicalDictionaryVO)bundle.getSerializable("MedicalDictionaryVO");
	}
	/** 
	 * 处理界面暂停相关工作 
	 */
	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	} 
	
	
	/**    
	 * 点击返回键 处理界面关闭以及退出应用相关工作     
	 */
	private void FinishActivity()
	{
		setResult(RESULT_OK, homeIntent);
		finish();
		// Uses a box-zoom exit animation, unlike the push transitions used by the dictionary
		// search page.
		TransitionUtility.BoxZoomOutInTrans(this);
	}
	/**
	 * 监听返回按键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the page; repeated events from a held key are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
	
}
