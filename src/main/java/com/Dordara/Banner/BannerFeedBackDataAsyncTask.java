/*
 * Runnable that reports a banner id to the server for the current session. BannerFragment starts
 * it on a new thread each time a banner is tapped. Nothing is sent when no session key is stored.
 */
package com.Dordara.Banner;

import android.content.Context;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.net.NetDataFromService;

public class BannerFeedBackDataAsyncTask implements Runnable {

	private Context mcontext;
	String mBannerId;
	
	public BannerFeedBackDataAsyncTask(Context context,String bannerId)
	{
		this.mcontext=context;
		this.mBannerId=bannerId;
	}

	@Override
	public void run() 
	{
		String sessionKey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		if(sessionKey!=null)
		{
			NetDataFromService.getInstance(mcontext).BannerFeedBackInfoToServcice(sessionKey, mBannerId);
		}
	}

}
