/*
 * Static helpers that show two common dialogs: a plain title-and-content info dialog, and a
 * network-use warning whose right button turns on the 2G/3G download switch through
 * AppUseStateShareService. Each dialog is shown first, and its title, content and buttons are set
 * afterwards.
 */
package com.Dordara;

import android.content.Context;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.SharePrefer.AppUseStateShareService;

public class ConstantDialog {
	/**
	 * @param context   context
	 * @param str_title 标题
	 * @param str_content  内容
	 */
	public static void showInfoDialog(Context context, String str_title, String str_content){
		BaseDialog infoDialog = new BaseDialog(context,1);
		infoDialog.show();
		infoDialog.setTitle(R.drawable.common_dialog_login_logo, str_title);
		infoDialog.setContent(str_content);
	}
	
	/**
	 * @param context   context
	 */
	public static void showNetLimitDialog(final Context context){
		BaseDialog infoDialog = new BaseDialog(context);
		infoDialog.show();
		infoDialog.setBtnName(null, "取消", "现在开启");
		infoDialog.setContent("为保护你的流量，需要开启『2G/3G 网络下载开关』才能继续下载。");
		infoDialog.setTitle(R.drawable.common_dialog_warming_logo, "网络使用提醒");
		infoDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			@Override
			public void onButtonClick(View view) {
				// Only the right button changes state: it stores the flag through
				// AppUseStateShareService, and this dialog does not itself restart any download.
				AppUseStateShareService appUseStateService = AppUseStateShareService.getInstance(context);
				appUseStateService.Open3GNetLimitState(true);
			}
		});
	}
}
