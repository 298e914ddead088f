/*
 * Static helpers that show login prompts. ReLoginDialog tells the user the account has expired,
 * and unLoginNewDialog builds a custom dialog from loginalert_layout; both send the user to the
 * login screen through UserRepository. showLoginDialog hands off to UserCenterDialog, and
 * unLoginNewDialogByBook hands off to BookLoginDialog. The unLoginNewDialog variants and
 * unLoginNewDialogByBook record a login-box page view before showing anything.
 */
package com.Dordara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.drarorel.usercenter.views.UserCenterDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.book.dialog.BookLoginDialog;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.UserManageAuthorDialog;

public class EpocketUserManageConstantDialog {
    // 登录提示框
    public static void ReLoginDialog(final Activity activity) {
        UserManageAuthorDialog dialog = new UserManageAuthorDialog(activity);
        dialog.show();
        dialog.setImageResource(R.drawable.afum_register_doctor_logo);
        SpannableString mspanna = new SpannableString("您的帐户已经过期\n请重新登录");
        // Span 6 to 8 covers the characters at indices 6 and 7, the word for expired, and colours
        // them orange-red.
        mspanna.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setBtnName("现在登录");
        dialog.setContent(mspanna);
        dialog.setBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View view) {
                UserRepository.getInstance().goToLoginActivity(activity);
            }

        });

    }

    public static void unLoginNewDialog(Context context, String resID) {
        // Without an icon argument the dialog uses float_general_login as its header image.
        unLoginNewDialog(context, resID, R.drawable.float_general_login);
    }

    public static void showLoginDialog(final Activity context) {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.showLoginDialog(context);
    }

    /**
     * 未登录弹窗
     */
    public static void unLoginNewDialog(final Context context, String resID, int iconRes) {
        // The page view is logged on every call, before any view is inflated.
        Analyzer.trackPageViewForLoginBox();
        final Dialog dlg = new Dialog(context, R.style.share_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.loginalert_layout, null);
        TextView content = view.findViewById(R.id.loginalert_layout_content);
        // resID is a String, so it is set as literal text and not looked up as a resource.
        content.setText(resID);
        ImageView headImage = view.findViewById(R.id.head_image);
        headImage.setImageResource(iconRes);
        ImageView close = view.findViewById(R.id.loginalert_layout_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null) {
                    dlg.dismiss();
                    dlg.cancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }

        });
        Button mBtnLogin = view.findViewById(R.id.loginalert_layout_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null) {
                    dlg.dismiss();
                    dlg.cancel();
                }
                // The dialog is already gone before the network check. When the device is offline
                // only a toast appears and no login screen opens. The click is tracked on both
                // paths.
                boolean isNetConnect = CheckInternet
                        .getInstance(context).checkInternet();
                if (!isNetConnect) {
                    Toast.makeText(context, R.string.no_net_info,
                            Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // context must be an Activity here, or the cast throws ClassCastException.
                UserRepository.getInstance().goToLoginActivity((Activity) context);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        dlg.setContentView(view);

        Window win = dlg.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attr = win.getAttributes();
        // The dialog is 150 pixels narrower than the screen, so on a 1080-pixel-wide display it is
        // 930 pixels wide, and the screen behind it is dimmed by half.
        attr.width = dm.widthPixels - 150;
        attr.dimAmount = 0.5f;
        win.setAttributes(attr);
        dlg.show();
    }

    public static void unLoginNewDialogByBook(final Context context) {
        Analyzer.trackPageViewForLoginBox();
        // context must be a BaseActivity from com.obleren.epocket.base, or the cast throws.
        BookLoginDialog.show((BaseActivity) context);
    }

}
