/*
 * Wraps AppNetAuthority for one context and shows the warning dialog when there is no network.
 * getInstance builds a new object on every call, so no state is kept between callers.
 */
package com.AlvaTor;

import android.content.Context;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.Dialog.BaseDialog;

/**
 * Network checks, and the dialog that tells the user there is no network.
 */
public class CheckInternet {

    private final Context context;

    private CheckInternet(Context context) {
        this.context = context;
    }

    public static CheckInternet getInstance(Context context) {
        return new CheckInternet(context);
    }

    public boolean checkInternet() {
        // Returns true for Wi-Fi and for any mobile kind, and false only for unNetConnect.
        return JudgeCurrentNetState() != AppNetAuthority.NetAuthority.unNetConnect;
    }

    public AppNetAuthority.NetAuthority JudgeCurrentNetState() {
        return AppNetAuthority.getNetAuthority(context);
    }

    public static void netDialog(Context context) {
        // Passes flag 1 to BaseDialog. The dialog is shown first, and then its title icon, texts
        // and button name are filled in.
        BaseDialog dialog = new BaseDialog(context, 1);
        dialog.show();
        dialog.setTitle(R.drawable.common_dialog_warming_logo, context.getString(R.string.net_empty));
        dialog.setContent(context.getString(R.string.no_net_info));
        // Only the first button gets a name (dialog_ok), and no listener is attached to it.
        dialog.setBtnName(context.getString(R.string.dialog_ok), null, null);
    }
}
