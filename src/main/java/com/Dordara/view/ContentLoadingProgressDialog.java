package com.Dordara.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 内容加载中的进度对话框，show(context, title, message, indeterminate, cancelable) 显示并返回它
 */
public class ContentLoadingProgressDialog extends ProgressDialog {

	public ContentLoadingProgressDialog(Context context) {
		super(context);
	}
}
