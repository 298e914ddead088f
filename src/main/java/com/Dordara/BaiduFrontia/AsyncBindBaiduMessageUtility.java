/*
 * Binds the push user and channel ids to the logged-in account on the server. Each call starts a
 * new thread, because HTTP cannot run on the main thread; that thread reads the stored session
 * key.
 */
package com.Dordara.BaiduFrontia;

import android.content.Context;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.net.NetDataFromService;

/**
 * 绑定百度消息推送工具
 * 
 */
public class AsyncBindBaiduMessageUtility {

	private Context mcontext;
	
	public AsyncBindBaiduMessageUtility(Context context)
	{
		this.mcontext=context;
	}
	
	public void AsyncBindBaiduMessageDataTask(final String appid, 
			final String userId, final String channelId) {
		// warning: android 不能在主线程中请求HTTP请求
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a stored session key nothing is sent and the thread just ends.
				if(sessionkey!=null)
				{
					NetDataFromService.getInstance(mcontext).BindBaiduUserID(sessionkey, userId, channelId);
				}
			}

		});

		thread.start();
	}

}
