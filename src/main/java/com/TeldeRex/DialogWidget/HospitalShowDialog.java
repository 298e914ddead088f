/*
 * Asks for a hospital name in a text field prefilled with the target view's text, and on 确定 writes
 * the trimmed name back to that view.
 */
package com.TeldeRex.DialogWidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 填写医院名称的对话框：确定后把名称写回到所点的控件上
 */
public class HospitalShowDialog extends AlertDialog {

    public HospitalShowDialog(Context context, final TextView target) {
        super(context);
        final EditText input = new EditText(context);
        input.setHint("请输入医院名称");
        input.setText(target.getText());
        setTitle("所在医院");
        setView(input);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                // Blank or whitespace-only input leaves the target's text as it was, and the
                // dialog still closes.
                if (!TextUtils.isEmpty(name)) {
                    target.setText(name);
                }
            }
        });
        // The null listener means 取消 only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
