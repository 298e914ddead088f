/*
 * Asks the server to award credits the first time a user downloads a guide. Only when the stored
 * downloader status is true, an async task sends the saved session key to the server and parses
 * the reply. Any parsed reply clears the flag and opens FirstDownloaderGuideDialog with a
 * "success" extra when the error code is "0", and a "failed" extra otherwise.
 */
package com.Dordara.clinicalguide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 如果是用户第一次下载指南,后台将给用户加积分
 */
public class CreditUtil {
	static void getPlusCreditForFirstDownLoad(final Context context){
		//如果是第一次下载指南,发送请求加分;否则不加
		if (UserInfoShareprefrence.getInstance(context).getDownloaderStatus()) {
			SelfAsyncTask selfAsyncTask = new SelfAsyncTask(context, true);
			selfAsyncTask.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface(){

				@Override
				public BaseObjectVO doInBackgroundDeal(String... params) {
					BaseObjectVO baseObject = null;
					String sessionkey = UserInfoShareprefrence.getInstance(context).getLocalSessionKey();
					// With no saved session key no request is sent, the result is null, and the
					// flag stays set so a later download tries again.
					if (!TextUtils.isEmpty(sessionkey)) {
						String result = UserInfoDataFromService.getInstance(context).getFirstDownLoadGuideCredits(sessionkey) ;
						if (!TextUtils.isEmpty(result)) {
							baseObject = ReturnDataUtil.convertToResult(result);
						}
					}
					return baseObject;
				}

				@Override
				public void onPostExecuteDeal(BaseObjectVO result) {
					if( result != null){
						// The flag is cleared on any parsed reply, failed ones included, so the
						// request is not repeated.
						UserInfoShareprefrence.getInstance(context).isFirstDownloader(false);
						Intent intent = new Intent(context , FirstDownloaderGuideDialog.class) ;
						// Error code "0" counts as success; every other code shows the failure
						// dialog.
						if("0".equals(result.getErrorCode())){
							intent.putExtra("success", "success") ;
						}else
							intent.putExtra("failed", "failed") ;
						context.startActivity(intent) ;
					}
				}

				@Override
				public void onFinishedExecute() {
					
				}
				 
			 });
			selfAsyncTask.execute();
		}
	}
}
