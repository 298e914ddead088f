/*
 * Shows a BaseDialog with the given title and message and a single 确定 button whose only action is
 * to dismiss it; nothing is returned to the caller.
 */
package com.TeldeRex.Authority;

import android.content.Context;

import com.AlvaTor.Dialog.BaseDialog;

/**
 * 用户管理用的提示框
 */
public class UserManageConstantDialog {

    public static void showInfoDialog(Context context, String title, String message) {
        final BaseDialog dialog = new BaseDialog(context, 1);
        dialog.show();
        dialog.setTitleText(title);
        dialog.setContent(message);
        dialog.setBtnName("确定", null, null);
        dialog.setDialogUpBtnOnClickListener(v -> dialog.dismiss());
    }
}
