/*
 * Shows a BaseDialog with a logo, a title and a content text. Any Throwable raised while building
 * or filling it is caught and dropped.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;

import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.R;

public class UserManageConstantDialog {

	public static void showInfoDialog(Context context, String title, String content){
		try {
			BaseDialog dialog = new BaseDialog(context, 1);
			// The title and content are set after show is called.
			dialog.show();
			
			dialog.setTitle(R.drawable.common_dialog_login_logo, title);
			dialog.setContent(content);
		} catch (Throwable e) {
			
		}
		
	}
	
	
}
