/*
 * Handles leaving the app: a back press must be repeated within two seconds to exit, and a
 * deprecated confirmation dialog offers the same exit. Both paths clear the WebView cache
 * databases and shut down the download service.
 */
package com.Dordara.Product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.R;

public class ExitAppUtil {
	/**
	 * Time of the last press that showed the hint; starting at 0 makes the first press always show
	 * the hint.
	 */
	private static long exitTime = 0;

	@Deprecated
	public void ExitDialog(final Context mcontext) {
		BaseDialog baseDialog = new BaseDialog(mcontext);
		baseDialog.show();
		baseDialog.setTitle(R.drawable.common_dialog_exit_logo, "退出提示");
		baseDialog.setContent("确定要退出吗？");
		baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			@Override
			public void onButtonClick(View view) {
				CloseActivityClass.exitClient(mcontext);
				ExitAppUtil.ClearWebCache(mcontext);
				if(DownloadService.downLoadServiceImpl!=null){
					DownloadService.downLoadServiceImpl.CloseAllServiceOperation();//关闭下载服务内存
				}
				mcontext.stopService(new Intent(mcontext, DownloadService.class));
			}

		});

	}
	// 连续点击时间退出
		public static void ExitAppByTimeLimit(Activity activity) {

			// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms
			// (1500 apart) exits; a press at 12500 ms instead shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(
						activity.getApplicationContext(),
						R.string.productactivity_exit_refer, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ClearWebCache(activity);
				activity.finish();
				System.exit(0);
				if(DownloadService.downLoadServiceImpl!=null){
					DownloadService.downLoadServiceImpl.CloseAllServiceOperation();//关闭下载服务内存
				}
				activity.stopService(new Intent(activity, DownloadService.class));
			}

		}
	/**
	 * Deletes the WebView database files by name.
	 */
	private static void ClearWebCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
}
