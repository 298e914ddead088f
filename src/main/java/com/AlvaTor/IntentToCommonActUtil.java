/*
 * Opens URLBrowerActivity on a page URL, putting the URL and an optional title into the intent
 * extras. The three IntentToURLBrowerAct overloads append a user id to the URL as a fragment. The
 * by-title pair first stores a session cookie for that URL in the shared CookieManager. Activity
 * callers get the push-up transition, while the Context variant starts a new task without one.
 */
package com.AlvaTor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.Dordara.Browser.URLBrowerActivity;

public class IntentToCommonActUtil {
public static void IntentToURLBrowerAct(Activity act,int titleColor,String title,String url,String userId,int requestCode) {
	
	Intent intent = new Intent();
	if(title!=null)
	{
		intent.putExtra("param_title", title);
	}
	if(userId!=null)
	{
		// Appended as a fragment, so url "a/b" with userId "7" becomes "a/b#userId=7"; a null
		// userId leaves the URL unchanged.
		url=url+"#userId="+userId;
	}
	intent.putExtra("url",url);
	intent.putExtra("title_color_key",titleColor);
	intent.setClass(act, URLBrowerActivity.class);
	act.startActivityForResult(intent,requestCode);
	// The transition is set straight after starting the activity so that it applies to this
	// launch.
	act.overridePendingTransition(R.anim.common_push_up_in,R.anim.common_push_up_out); 
	}

/**
 * Same as the overload above but without title_color_key.
 */
public static void IntentToURLBrowerAct(Activity act,String title,String url,String userId,int requestCode) {
	
	Intent intent = new Intent();
	if(title!=null)
	{
		intent.putExtra("param_title", title);
	}
	if(userId!=null)
	{
		url=url+"#userId="+userId;
	}
	intent.putExtra("url",url);
	intent.setClass(act, URLBrowerActivity.class);
	act.startActivityForResult(intent,requestCode);
	act.overridePendingTransition(R.anim.common_push_up_in,R.anim.common_push_up_out); 
	}
public static void IntentToURLBrowerAct(Context context,String title,String url,String userId) {
	
	Intent intent = new Intent();
	if(title!=null)
	{
		intent.putExtra("param_title", title);
	}
	if(userId!=null)
	{
		url=url+"#userId="+userId;
	}
	intent.putExtra("url",url);
	intent.setClass(context, URLBrowerActivity.class);
	// the context may not be an activity, so a new task is required
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
	}

/**
 * Opens the in-app browser titled by tag; the cookie (the session key) is set for the page's URL.
 */
public static void IntentToURLBrowerByTitleAct(Activity act,String tag,String url,String cookie) {
	// Puts null for the title and serializableURL extras.
	IntentToURLBrowerByTitleAct(act, tag, url, cookie, null, null);
	}

/**
 * As above, with extra data for the page (title and serializableURL).
 */
public static void IntentToURLBrowerByTitleAct(Activity act,String tag,String url,String cookie,String title,String serializableURL) {
	if(cookie!=null)
	{
		// Stored before the activity starts, so the page can load with "sessionKey=<cookie>"
		// already set for this URL.
		android.webkit.CookieManager.getInstance().setCookie(url, "sessionKey="+cookie);
	}
	Intent intent = new Intent();
	intent.putExtra("param_title", tag);
	intent.putExtra("url",url);
	intent.putExtra("title",title);
	intent.putExtra("serializableURL",serializableURL);
	intent.setClass(act, URLBrowerActivity.class);
	act.startActivity(intent);
	act.overridePendingTransition(R.anim.common_push_up_in,R.anim.common_push_up_out); 
	}
}
