/*
 * Builds the session-key request info (the AES key kept in shared preferences, a fixed app name
 * and the app version) and either hands it to RebuildSessionKeyAsyncTask or fetches a session key
 * on the calling thread. The synchronous path reads the server reply with the same AES key it put
 * into the request info. One lazily created instance holds the application context and shares it
 * with every helper it calls.
 */
package com.Dordara.net;

import android.content.Context;

import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.RebuildSessionKeyAsyncTask;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

public class EpSessionKeyUtility {
	
	private Context mcontext = null;
	/**
	 * Stores the context exactly as given; getInstance passes the application context, so the
	 * long-lived instance keeps no Activity alive.
	 */
	public EpSessionKeyUtility(Context c) {super();mcontext=c;}
	private static EpSessionKeyUtility instance = null;
	/**
	 * The first call creates the instance and later calls return it unchanged, ignoring their
	 * context argument.
	 */
	public static EpSessionKeyUtility getInstance(Context context){
		if(instance==null)
		{
			instance = new EpSessionKeyUtility(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 异步地从服务端获取新的sessionKey
	 * 
	 * */
	public void AsyncReBuildSessionKeyFromService(){
		SessionKeyBuildInfoVO sessionBuild = getSessionkeyBuildeInfo();
		new RebuildSessionKeyAsyncTask(mcontext,sessionBuild).execute();
	}
	/**
	 * 同步地从服务端获取新的sessionKey,请在子线程运行该方法
	 * 
	 */
	public String getSessionKeyFromService(){
		String sessionkey = null;
		SessionKeyBuildInfoVO sessionKeyInfo = getSessionkeyBuildeInfo();
		// The device info sent to the server is derived from the same build info whose AES key is
		// used on the reply below.
		String deviceInfo = new SessionKeyUtil().sessionkeyNeedInfo(mcontext, sessionKeyInfo);
		String url = null;
		String data = UserInfoDataFromService.getInstance(mcontext).getSessionKeyFromService(url, deviceInfo, PhoneInfoUtils.getInstance(mcontext).getAppVersionNum());
		if(data!=null){
			sessionkey = new SessionKeyUtil().getsessionKeyFromData(data,sessionKeyInfo.getAesKey());
		}
		return sessionkey;
	}
	
	/**
	 * 获取sessionKey的构造信息
	 * 备注：app名与版本名根据具体情况而定
	 * */
	public SessionKeyBuildInfoVO getSessionkeyBuildeInfo(){
		SessionKeyBuildInfoVO sessionKeyInfo = new SessionKeyBuildInfoVO();
		String content = UserInfoShareprefrence.getInstance(mcontext).getAESKey();
		sessionKeyInfo.setAesKey(content);
		sessionKeyInfo.setAppName("epocket");
		String appVersionName = PhoneInfoUtils.getInstance(mcontext).getAppVersionNum();
		sessionKeyInfo.setAppVersionName(appVersionName);
		return sessionKeyInfo;
	}
}
