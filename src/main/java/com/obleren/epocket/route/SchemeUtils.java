/*
 * Entry point for app scheme links. init registers one handler per host with XSLScheme, and it
 * must run before dispatch has anything to route to. dispatch forwards only "xsl-epocket" and
 * "xsl-app" links. dispatchToMainTab hands a URI to MainTabActivity as a string extra.
 */
package com.obleren.epocket.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.xDesign.scheme.UISchemeAction;
import com.obleren.xDesign.scheme.XSLScheme;

public class SchemeUtils {
    public static void init(){
        // note 初始化Scheme跳转的处理类
        XSLScheme.addScheme(new UISchemeAction());
        XSLScheme.addScheme(new PushSchemeAction());
        XSLScheme.addScheme(new UserSchemeAction());
        XSLScheme.addScheme(new WebviewSchemeAction());
        XSLScheme.addScheme(new RevenueSchemeAction());
        XSLScheme.addScheme(new CloudAcadeSchemeAction());
    }

    private SchemeUtils() {}

    public static void dispatchToMainTab(Context context, Uri uri) {
        if (!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()){
            // Without agreement the link is dropped after a toast asking the user to accept the
            // privacy agreement.
            Toast.makeText(context, "请先同意隐私协议", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, MainTabActivity.class);
        // NEW_TASK allows the launch from a non-activity context. SINGLE_TOP reuses
        // MainTabActivity when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isJump", false);
        // The whole URI is sent as a string under pushMsg, with isJump set to false.
        intent.putExtra("pushMsg", uri.toString());
        context.startActivity(intent);
    }

    public static void dispatch(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // Any other scheme, including null, returns without dispatching.
        if (!("xsl-epocket".equals(scheme) || "xsl-app".equals(scheme))) {
            return;
        }
        XSLScheme.dispatch(context, uri);
    }
}
