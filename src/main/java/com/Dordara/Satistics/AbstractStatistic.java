/*
 * Maps app actions to Umeng analytics events. Callers either pass a product code or call a
 * per-area method directly; each area method picks a fixed event ID, using a search variant when
 * isSearch is true. Every path ends in UMengAgentOnEvent, the single point that calls
 * MobclickAgent.onEvent with the label as the event value. The product switch in
 * UMengAgentOnEventForProduct is the routing hub that subclasses build on.
 */
package com.Dordara.Satistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public abstract  class AbstractStatistic {
	
	/**
	 * 根据源，发送UMengAgentOnEvent
	 */
	protected static void UMengAgentOnEventForProduct(Context context, int product, String label) {
		// Delegates with isSearch false, so the non-search event ID of the chosen area is used.
		UMengAgentOnEventForProduct(context, product, label, false);
	}
	
	
	/**
	 * 根据源，发送UMengAgentOnEvent
	 */
	protected static void UMengAgentOnEventForProduct(Context context, int product, String label, boolean isSearch) {
		checkNull(context, label);
		// Routes by product code to one area method. A code with no case, such as 4, sends no
		// event at all. For example, product 3 with isSearch true records the search ID chosen in
		// UMengAgentOnEventForTest.
		switch(product)
		{
		case 3://检验手册
			UMengAgentOnEventForTest(context, label, isSearch);
			break;
		case 6:
			UMengAgentOnEventForGuide(context, label, isSearch);
			break;
		case 5:
			UMengAgentOnEventForMedical(context, label, isSearch);
			break;
		case 7:
			UMengAgentOnEventForCalculator(context, label, isSearch);
			break;
		case 9:
			UMengAgentOnEventForDictionary(context, label, isSearch);
			break;
		case 8:
			 // isSearch is dropped here and for case 100, so searches in these two areas log the
			 // same event ID as plain events.
			 UMengAgentOnEventForFavorite(context, label);
			break;
		case 100:
			UMengAgentOnEventForScore(context, label);
			break;
		}	
	}
	
	
	/**
	 * 本地临床指南用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForGuide(Context context,String customEvent, boolean isSearch){
		
		UMengAgentOnEvent(context, isSearch ?"临床指南搜索":"临床指南", customEvent);
		
	}

	/**
	 * 本地计算工具用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForCalculator(Context context,String customEvent, boolean isSearch){
		UMengAgentOnEvent(context, isSearch ?"计算工具搜索":"计算工具", customEvent);
	}
	
	
	/**
	 * 本地检验手册用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForTest(Context context,String customEvent, boolean isSearch){
		UMengAgentOnEvent(context, isSearch ?"检验手册搜索":"检验手册", customEvent);
		
	}
	
	/**
	 * 本地医学量表用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForScale(Context context, String customEvent, boolean isSearch){
		UMengAgentOnEvent(context, isSearch ?"医学量表搜索":"医学量表", customEvent);
		
		
	}
	
	/**
	 * 本地药典用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForMedical(Context context, String customEvent, boolean isSearch){
		UMengAgentOnEvent(context, isSearch ?"药典搜索":"药典", customEvent);

	}
	
	/**
	 * 本地词典用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForDictionary(Context context,String customEvent, boolean isSearch){
		UMengAgentOnEvent(context, isSearch ?"医学词典搜索":"医学词典", customEvent);
		
	}
	
	/**
	 * 本地收藏记用户行为分析
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForFavorite(Context context,String customEvent){
		UMengAgentOnEvent(context, "收藏", customEvent );
	}
	
	public static void UMengAgentOnEventForScore(Context context,String customEvent) {
		UMengAgentOnEvent(context, "我的金杏", customEvent );
	}

	
	
	/**
	 * 点击数据更新按钮
	 * @param context
	 * @param customEvent
	 */
	public static void UMentAgentOnClickEventForUpdateBtn(Context context,String customEvent)
	{
		checkNull(context, customEvent);

		UMengAgentOnEvent(context, "数据更新", customEvent);
	}
	
	/**
	 * 点击广告
	 * @param context
	 * @param customEvent
	 */
	public static void UMentAgentOnBannerClickEvent(Context context,String customEvent)
	{
		checkNull(context, customEvent);

		UMengAgentOnEvent(context, "Banner", customEvent);
	}


	/**
	 * 下载中心自定义事件数据记录
	 * @param context
	 * @param customEvent
	 */
	public static void UMengAgentOnEventForDownLoadCenter(Context context,String customEvent)
	{
		checkNull(context, customEvent);

		UMengAgentOnEvent(context, "下载中心", customEvent);
	}

	/**
	 * Every event from this class and its subclasses except EpStatisticsUtility.onEvent ends here.
	 * function_id becomes the Umeng event ID and customEvent the attribute value.
	 */
	protected static void UMengAgentOnEvent(Context context, String function_id, String customEvent)
	{
		// checkNull has an empty body, so this call validates nothing and the label is passed on
		// unchanged.
		checkNull(context, customEvent);
		MobclickAgent.onEvent(context, function_id, customEvent);
	}

	// 不做任何检查
	protected static void checkNull(Context context, String param) {
	}
	
}
