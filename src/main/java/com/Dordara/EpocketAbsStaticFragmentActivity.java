/*
 * Gives activities lifecycle helpers that run the platform step first and then report the page to
 * StaticActUtil. On resume and pause the report also carries the current user id and a page code.
 */
package com.Dordara;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.CyviLia.StaticActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 旧版页面基类（自行设置内容视图）：生命周期中做页面统计
 */
public abstract class EpocketAbsStaticFragmentActivity extends FragmentActivity {

	/** 子类在 onCreate 中调用，代替 super.onCreate */
	protected void onStaticCreate(Bundle savedInstanceState, Context context) {
		super.onCreate(savedInstanceState);
		StaticActUtil.onStaticCreate(context);
	}

	/** 子类在 onResume 中调用，代替 super.onResume */
	protected void onStaticResume(Context context, String pageCode) {
		super.onResume();
		// The user id is read afresh on every resume and pause, so a change of login shows up in
		// the next event.
		StaticActUtil.onStaticResume(context, UserInfoShareprefrence.getInstance(context).getUserId(), pageCode);
	}

	/** 子类在 onPause 中调用，代替 super.onPause */
	protected void onStaticPause(Context context, String pageCode) {
		super.onPause();
		StaticActUtil.onStaticPause(context, UserInfoShareprefrence.getInstance(context).getUserId(), pageCode);
	}
}
