/*
 * Runnable that sends the given feedback text to the server with the locally stored session key
 * and the fixed tag "epocket" when run.
 */
package com.Dordara.more;

import android.content.Context;

import com.AlvaTor.netdata.CommonProHttpRequestService;
import com.TeldeRex.Util.UserInfoShareprefrence;

public class FeedBackInfoToServciceAsyncTask implements Runnable {
	Context mcontext;
	String content;
	public FeedBackInfoToServciceAsyncTask(Context context,String content) {
		this.mcontext=context;
		this.content=content;
	}


	@Override
	public void run() {
		String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		new CommonProHttpRequestService(mcontext).FeedBackInfoToServcice(sessionkey,content,"epocket");

	}

}
