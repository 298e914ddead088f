/*
 * Adds event-reporting overloads that read the current user id from UserInfoShareprefrence and
 * forward to the parent's uid-taking onEvent variants, with or without a label.
 */
package com.TeldeRex.Static;

import android.content.Context;

import com.CyviLia.StaticEventUtility;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 
 * @desc    针对用户进行统计的类
 */
public class UMStaticEventUnility extends  StaticEventUtility {
	
	/**
	 * 单独跟用户ID联系的统计方法
	 */
	public static void onEvent(Context context,String eventIcon)
	{
		// The id is read on each call, so every event carries whichever user is stored at that
		// moment.
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		UMStaticEventUnility.onEvent(context, uid, eventIcon);
	}
	
	/**
	 * 跟用户ID联系的统计方法，存入与用户独立相关的属性
	 */
	public static void onEvent(Context context,String eventIcon,String labelInfo)
	{
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		UMStaticEventUnility.onEvent(context, uid, eventIcon, labelInfo);
	}
}
