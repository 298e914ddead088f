package com.CyviLia;

import android.content.Context;

import com.AlvaTor.exception.WelvezaError;
import com.CyviLia.Service.ApricotPageViewAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计 文件使用类，（包含 文件的启动、关闭 、页面跳转）
 **/
public class StaticActUtil {
	
	/** 统计埋点方法 **/
	/***
	 * 文件 创建
	 * @param context
	 */
	public static void onStaticCreate(Context context) {
		// A null context fails with WelvezaError before any agent is called.
		if (context==null) {
			throw new WelvezaError("上下文不能为空");
		}
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	/***
	 * 文件  恢复
	 * @param context
	 */
	public static void onStaticResume(Context context,int userId, String pageCode) {
		if (context==null) {
			throw new WelvezaError("上下文不能为空");
		}
		MobclickAgent.onResume(context);
		// This pairs with onStaticPause, which sends the same userId and pageCode to both agents.
		ApricotPageViewAgent.onResume(context,userId, pageCode);
	}
	/***
	 * 文件  暂停
	 * @param context
	 */
	public static void onStaticPause(Context context,int userId,String pageCode) {
		if (context==null) {
			throw new WelvezaError("上下文不能为空");
		}
		MobclickAgent.onPause(context);
		ApricotPageViewAgent.onPause(context,userId,pageCode);
	}
}
