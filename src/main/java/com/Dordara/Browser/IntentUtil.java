/*
 * Static helpers that build an Intent for a destination screen and start it from the given
 * Context, packing extras under the string keys that screen reads. Some need the Context to be an
 * Activity, because they cast it or run an Activity transition. Others add FLAG_ACTIVITY_NEW_TASK
 * so they can start from a Context that is not an Activity. goDetail picks the detail screen from
 * a product id and starts nothing for ids it has no screen for.
 */
package com.Dordara.Browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.ProductColumn.DownLoadColumnListActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.ProductFieldRelation.ColumnFieldWebActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.literature.LiteratureDetailActivity;
import com.Dordara.more.FeedBackActivity;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.webview.CommonWebViewActivity;

public class IntentUtil {
	/**
	 * CommonWebView
	 */
	public static void gotoCommonWebView(Context context, URLBean urlBean){
		CommonWebViewActivity.start(context, urlBean);
	}

	public static void gotoCommonWebView(Context context, String urlAddress){
		CommonWebViewActivity.start(context, urlAddress);
	}
	/**
	 * URLBrower
	 */
	public static void goAppBrowser(Context context, URLBean urlBean) {
		Intent mIntent = URLBrowerActivity.getStartIntent(context, urlBean);
		context.startActivity(mIntent);
	}
	public static void goAppBrower(Context context, String title, String urlAddress) {
		Intent mIntent = URLBrowerActivity.getStartIntent(context, urlAddress, title, null);
		context.startActivity(mIntent);
	}
	/**
	 * Logs a video-list page event, then opens the in-app browser on the fixed video course
	 * address. The title is 视频 and fromOther is true.
	 */
	public static void goAppBrowserForVideo(Context context) {
		Analyzer.trackVideo("page", "video_list");
		String title = "视频";
		boolean fromOther = true;
		String url = HttpConstants.VIDEO_COURSE;
		Intent mIntent = URLBrowerActivity.getStartIntent(context, url, null, title, fromOther);
		context.startActivity(mIntent);
	}
	/**
	 * A null context returns at once. The title extra is added only when non-null, so the browser
	 * sees it as absent rather than null. FLAG_ACTIVITY_NEW_TASK lets a Context that is not an
	 * Activity start the screen.
	 */
	public static void goAppBrowserForDiscussionCircle(Context context, String title, String url) {
		if(context==null)
			return;
		Intent intent = new Intent();
		if(title != null){
			intent.putExtra("param_title", title);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.setClass(context, URLBrowerActivity.class);
	    context.startActivity(intent);
	}
	/**
	 * SystemBrower
	 */
	public static void  goSysBrower(Context context, String urlString){
		try {
			// A null urlString skips everything without a message.
			if(urlString!=null){
				Uri uri = null;
				
				 if(!urlString.startsWith("http://")&&!urlString.startsWith("https://")){
					 urlString = "http://"+urlString; 
				 }
				uri = Uri.parse(urlString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);  
		    }
		} catch (Throwable e) {
			// Any failure, including having no app that handles ACTION_VIEW for the URI, ends in
			// this toast rather than a crash.
			Toast.makeText(context, "您未安装任何浏览器", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens filePath in MuPDFActivity as ACTION_VIEW data, with the nid, title and type extras.
	 * The overload below also adds a SendMailVO under the SENDMAILVO key.
	 */
	public static void goMuPDF (Context context, String filePath, String nid, String title, String type) {
		Uri uri = null;
		uri = Uri.parse(filePath);
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("item_nid", nid);
		intent.putExtra("item_title", title);
		intent.putExtra("item_type", type);
		context.startActivity(intent);
	}
	public static void goMuPDF (Context context, String filePath, String nid, String title, String type, MuPDFActivity.SendMailVO sendMailVO) {
		Uri uri = null;
		uri = Uri.parse(filePath);
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("item_nid", nid);
		intent.putExtra("item_title", title);
		intent.putExtra("item_type", type);
		intent.putExtra("SENDMAILVO", sendMailVO);
		context.startActivity(intent);
	}


	/**
	 * 进入意见反馈页
	 */
	public static void goFeedBackAct(Context context,String title,boolean isProduct) {
		// The cast below requires context to be an Activity; any other Context throws
		// ClassCastException. The result comes back to that Activity's onActivityResult with
		// request code 100.
		Intent intent = new Intent(context, FeedBackActivity.class);
		intent.putExtra("content",title);
		intent.putExtra("isProduct",isProduct);
		((Activity)context).startActivityForResult(intent,100);
		TransitionUtility.RightPushInTrans((Activity) context);
	}
	/**
	 * 进入循证指南详情页
	 */
	public static void goGuideDetail(Activity context, ProductColumnVO productColumn,GuideDirVO guideDirVO){
		// Each Serializable object goes in its own Bundle under its own extra key, so the guide
		// screen must unpack the bundles to get the objects.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("GuideDirVO", guideDirVO);
		intent.putExtra("GuideDirVOBundle", bundle);
		Bundle bundlePP=new Bundle();
		bundlePP.putSerializable("ProductColumn", productColumn);
		intent.putExtra("ProductColumnBundle", bundlePP);
		// Marks launches that come from the search screen. Other callers send no IntentSource
		// extra.
		if (context instanceof SearchTabActivity) {
			intent.putExtra("IntentSource", SearchTabActivity.class.getSimpleName());
		}
		intent.setClass(context, GuideDetailWebActivity.class);
	    context.startActivity(intent);
		TransitionUtility.RightPushInTrans(context);
	}
	public static void goColumnFieldWeb(Activity context, ColumnDetailVO columnDetailVO) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("ColumnDetail", columnDetailVO);
		intent.putExtra("ColumnDetailBundle", bundle);
		intent.setClass(context, ColumnFieldWebActivity.class);
	    context.startActivity(intent);
		TransitionUtility.RightPushInTrans(context);
	}

	/**
	 * 进入栏目数据下载列表
	 */
	public static void goDownLoadColumnList(Activity context, ProductColumnVO productColumn) {
		Intent intent=new Intent(context, DownLoadColumnListActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("ProductColumn", productColumn);
		intent.putExtra("ProductColumnBundle", bundle);
		context.startActivity(intent);
	}


	/**
	 * Picks the screen by product id: 9 opens BookDetailsActivity, 10 Medclip, 6 the clinical
	 * guide screen, 3, 5 or 7 ColumnDetailActivity, and 4 LiteratureDetailActivity.
	 */
	public static void goDetail(Context context, ProductColumnVO productColumnVO){
		if (productColumnVO == null) {
			return;
		}
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// Book and Medclip intents carry only the item id and source. The ProductColumn bundle is
		// attached only in the else branch.
		if(productColumnVO.getProductId()==9 ||
				productColumnVO.getProductId()==10){//书籍、Medclip
			if(productColumnVO.getProductId()==10){
				intent= MedclipDetailActivity.getStartIntent(context,String.valueOf(productColumnVO.getItemID()),productColumnVO.getSource());
			}else
			if(productColumnVO.getProductId()==9){
				intent=BookDetailsActivity.getStartIntent(context,productColumnVO.getItemID()+"",productColumnVO.getSource());
			}
		}else{
			bundle.putSerializable("ProductColumn", productColumnVO);
			if(productColumnVO.getProductId()==6){//指南
				intent=ClinicalGuideInfoActivity.getStartIntent(context,productColumnVO.getItemID(),productColumnVO.getSource());
			}else if(productColumnVO.getProductId()==3||
					productColumnVO.getProductId()==7||
					productColumnVO.getProductId()==5){
				intent=ColumnDetailActivity.getStartIntent(context,productColumnVO.getItemID()+"",productColumnVO.getProductId(),productColumnVO.getSource());
			}else if(productColumnVO.getProductId()==4) {//文献
				intent=LiteratureDetailActivity.getStartIntent(context, productColumnVO.getItemID(),productColumnVO.getSource());
			}
			// This runs even when no id matched, leaving an intent that has extras but no target.
			intent.putExtra("ProductColumnBundle", bundle);
		}
		// An unmatched id such as 8 leaves the bare new Intent() with neither component nor
		// action. Returning here means startActivity is never called with an Intent that has
		// nothing to resolve to.
		if (intent.getComponent() == null && intent.getAction() == null) {
			return;
		}
		context.startActivity(intent);
	}
}
