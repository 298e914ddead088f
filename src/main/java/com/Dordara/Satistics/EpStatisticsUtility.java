/*
 * Fixed-label wrappers over AbstractStatistic that send one product's events through the product
 * switch. Each method names one UI action (home click, download, free, and score-related buttons
 * and dialogs) as the label, while the product code chooses the event ID. Search selections pass
 * the search word itself as the label, with the search flag set.
 */
package com.Dordara.Satistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class  EpStatisticsUtility extends AbstractStatistic{
	
	
	
	public static void UMengAgentOnEventForProductPart(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "首页点击");
	}

	/**
	 * When needScore is true two events are recorded: the score-download label first, then the
	 * plain download label. The plain download count therefore includes every download click.
	 */
	public static void UMentAgentOnEventForDownLoadBtn(Context context, int product, boolean needScore) {
		checkNull(context, "");
		if (needScore) {
			UMengAgentOnClickEventForScoreDownLoadBtn(context, product);
		}
		UMengAgentOnClickEventForDownLoadBtn(context, product);
	}

	private static void UMengAgentOnClickEventForDownLoadBtn(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "点击下载按钮");
	}

	private static void UMengAgentOnClickEventForScoreDownLoadBtn(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "需要金杏的下载按钮");
	}

	public static void UMengAgentOnClickEventForFreeBtn(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "免费按钮");
	}

	public static void UMengAgentOnClickEventForNeedScoreDialog(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "需要金杏显示");
	}

	public static void UMengAgentOnClickEventForScoreConfirmBtn(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "金杏确认按钮");
	}

	public static void UMengAgentOnClickEventForLackingScoreDialog(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "金杏不足状态显示");
	}

	public static void UMengAgentOnClickEventForScoreGetBtn(Context context, int product) {
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, product, "获取金杏按钮");
	}
	public static void UMentAgentOnSearchSelectedEvent(Context context, int product,String searchWord) {
		checkNull(context, searchWord);
		// isSearch true selects the search event ID. For products 8 and 100 the flag is ignored
		// and the plain ID is used.
		UMengAgentOnEventForProduct(context, product, searchWord,true);
		
	}
	
	
	
	public static void onEvent(Context context,String eventId, String customEvent)
	{
		// Sends straight to MobclickAgent, bypassing the product routing and checkNull.
		MobclickAgent.onEvent(context, eventId, customEvent);
	}

	
	/**
	 * 用户行为分析自定义事件（不做任何处理）
	 */
	public static void onUserBehaviorEvent(Context context,String behaviorID, String customEvent)
	{
	}

}
