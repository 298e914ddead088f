/*
 * A lazily created shared instance gathers navigation helpers. Two of them open SearchActivity.
 * Each attaches the ProductVO loaded for a nonzero product id, and one also passes a keyword and
 * waits for a result. Two others hand a URL and the stored session key to IntentToCommonActUtil,
 * and one opens the system browser with the user id appended to the URL.
 */
package com.Dordara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.exception.WelvezaError;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.Search.SearchActivity;

/**
 * 页面跳转的工具类
 */
public class IntentToActUtil {
	public static IntentToActUtil intentUtil =null;
	
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static IntentToActUtil getInstance()
	{
		if(intentUtil ==null)
		{
			intentUtil = new IntentToActUtil();
		}
		return intentUtil;
	}
	
	/**
	 * 跳转到查询界面
	 * @param activity
	 * @param productId
	 */
	public void IntentToSearchActivity(Activity activity,int productId)
	{
		if(activity==null)
		{
			// A null activity is rejected with WelvezaError before any lookup or navigation.
			throw new WelvezaError("activity不能为空");
		}
		ProductVO Product =null;
		// Product id 0 skips the database lookup. The ProductVO extra is added only when a lookup
		// ran and returned non-null, so SearchActivity must handle its absence.
		if(productId!=0)
		{
			//产品id不为0，为了传递过去
			Product  = ProductDAO.getInstance(activity).getProductVO(productId);
		}
		Intent intent = new Intent();
		if(Product!=null)
		{
			intent.putExtra("ProductVO", Product);
		}
		intent.setClass(activity,SearchActivity.class);
		activity.startActivity(intent);
		TransitionUtility.RightPushInTrans(activity);
		
	}
	
	/**
	 * 带关键字跳转到查询界面，并等待返回结果
	 * @param activity
	 * @param productId
	 * @param searchKeyWord
	 */
	public void ProductAcIntentToSearchActivity(Activity activity,int productId,String searchKeyWord)
	{
		if(activity==null)
		{
			throw new WelvezaError("activity不能为空");
		}
		ProductVO Product =null;
		if(productId!=0)
		{
			//产品id不为0，为了传递过去
			Product  = ProductDAO.getInstance(activity).getProductVO(productId);
		}
		Intent intent = new Intent();
		if(Product!=null)
		{
			intent.putExtra("ProductVO", Product);
		}
		// The keyword is added even when null, under the "SearchKey" extra.
		intent.putExtra("SearchKey",searchKeyWord);
		intent.setClass(activity,SearchActivity.class);
		// Uses request code 0, so the result comes back to the caller's onActivityResult with that
		// code.
		activity.startActivityForResult(intent,0);
		TransitionUtility.RightPushInTrans(activity);
		
	}
	
	
	
	/**
	 * 使用系统级软件来打开操作
	 * @param mcontext
	 * @param productURL :产品版本详情URL
	 */
	public void IntentToSysBrower(Context mcontext,String productURL)
	{
		int userid = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// Appends the id as a URL fragment: a URL ending in "/detail" with user id 42 becomes
		// ".../detail#userId=42". A URL that already has a fragment gets a second '#'.
		productURL+="#userId="+userid;
		new LoadSysSoft().OpenBrowser(mcontext,productURL);
	
	}
	
	/**
	 * 使用访问地址（产品版本URL）
	 * @param activity
	 * @param tag :标签标题
	 * @param productURL:产品版本URL
	 */
	public void IntentToURLBrowerByTitleAct(Activity activity,String tag,String productURL)
	{
		// The stored session key is passed as the cookie for the opened page.
		String cookie =UserInfoShareprefrence.getInstance(activity).getLocalSessionKey();
		IntentToCommonActUtil.IntentToURLBrowerByTitleAct(activity, tag, productURL, cookie);
	}
	
	/**
	 * 使用访问地址，并附带额外数据
	 * @param activity
	 * @param tag :标签标题
	 * @param productURL:产品版本URL
	 */
	public void IntentToURLBrowerByTitleAct(Activity activity,String tag,String productURL,String title,String serializableURL)
	{
		String cookie =UserInfoShareprefrence.getInstance(activity).getLocalSessionKey();
		IntentToCommonActUtil.IntentToURLBrowerByTitleAct(activity, tag, productURL, cookie,title,serializableURL);
	}
	
}
