package com.CyviLia;

import android.content.Context;

import com.CyviLia.Service.ApricotEventAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件工具类
 */
public class StaticEventUtility {
	
	/***
	 * 统计 事件工具
	 * @param context 	上下文
	 * @param userId 	用户标识
	 * @param eventName 	事件标识
	 */
	public static void onEvent(Context context,int userId,String eventName){
		// Each event goes to ApricotEventAgent and to Umeng's MobclickAgent. Only the former
		// receives userId.
		ApricotEventAgent.onEvent(context, eventName, userId);
		MobclickAgent.onEvent(context,eventName );
	}
	
	/**
	 * 
	 * @param context 	上下文
	 * @param userId 用户标识
	 * @param eventName 事件标识
	 * @param relatedParam 事件标签
	 */
	public  static void onEvent(Context context,int userId,String eventName,String relatedParam){
		ApricotEventAgent.onEvent(context, eventName, userId, relatedParam);
		// relatedParam goes to both agents as the event label.
		MobclickAgent.onEvent(context, eventName, relatedParam);
	}
}
