/*
 * Uploads the app's channel ID for the stored session in the background and, when the server
 * reports success, records that the upload was sent.
 */
package com.Dordara.channelStatics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.AlvaTor.Util.ChannelUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.Dordara.SharePrefer.AppUseStateShareService;

/**
 * 上传用户的渠道标识
 */
public class ChannelStaticOnAppOpenAsyncTask extends
		AsyncTask<String, Integer, BaseObjectVO> {

	private Context mcontext;

	public ChannelStaticOnAppOpenAsyncTask(Context context) {
		this.mcontext = context;
	}

	@Override
	protected BaseObjectVO doInBackground(String... params) {
		// Nothing is sent without a session key. An empty channel ID also skips the upload, and
		// the ID stays empty if the package lookup throws NameNotFoundException.
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext)
				.getLocalSessionKey();

		if (sessionkey != null) {
			String channelID = "";
			//获取渠道id
			try {
				mcontext.getPackageManager()
						.getApplicationInfo(mcontext.getPackageName(),
								PackageManager.GET_META_DATA);
				channelID = ChannelUtil.getChannelID(mcontext);
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (!TextUtils.isEmpty(channelID)) {
				String returnData = UserInfoDataFromService.getInstance(
						mcontext).StatisticChannelOnAppOpenToService(sessionkey,
						channelID + "");

				if (returnData != null) {
					BaseObjectVO baseObject = ReturnDataUtil
							.getBaseObjectResult(returnData);

					// Only a parsed result whose isResultObj is true sets the sent state; a null
					// response, unparsable data or a false result leave it unchanged.
					if (baseObject != null
							&& (baseObject.isResultObj() == true)) {
						AppUseStateShareService.getInstance(mcontext)
								.SetChannelStaticSendState(true);
					}
				}
			}

		}
		// The result is always null, so onPostExecute receives nothing about the outcome.
		return null;
	}

}
