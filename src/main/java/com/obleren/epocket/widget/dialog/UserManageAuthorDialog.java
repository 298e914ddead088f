/*
 * Extends PicReferDialog, always built with the argument 1. It exposes an image setter, a confirm
 * button label and a confirm click listener under shorter names that pass straight through to the
 * parent's methods.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;

/**
 * 个人中心作者提示
 *
 */
public class UserManageAuthorDialog extends PicReferDialog{

	public UserManageAuthorDialog(Context context) {
		super(context, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setImageResource(int imageid){
		setImageId(imageid);
	}
	/**
	 * 确定按钮名称
	 * @param upName
	 */
	public void setBtnName(String upName){
		// Only the first label is given; the other two arguments are null.
		setBtnName(upName, null, null);
	}
	
	/**
	 * 确定按钮事件
	 * @param upBtnListener
	 */
	public void setBtnOnClickListener(AbsBaseDialog.DialogUpBtnOnClickListener upBtnListener ){
		setDialogUpBtnOnClickListener(upBtnListener);;
	}
}
