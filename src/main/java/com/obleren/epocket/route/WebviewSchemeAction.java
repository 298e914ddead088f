/*
 * Opens web content for "webview" links. /open shows url in CommonWebViewActivity, or in
 * CreditMarketWebViewActivity when browser is "creditMarket". /openBrowser hands url to whichever
 * app handles ACTION_VIEW.
 */
package com.obleren.epocket.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welveza.xslwebview.CreditMarketWebViewActivity;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.xDesign.scheme.SchemeAction;

public class WebviewSchemeAction implements SchemeAction {

    public static final String URI_HOST_NAME = "webview";
    private static final String URI_PATH_OPEN = "/open";
    private static final String URI_PATH_OPEN_BROWSER = "/openBrowser";
    /**
     * Compared against the browser query value, not against the path.
     */
    private static final String PATH_OPEN_CREDIT_MARKET = "creditMarket";

    @Override
    public void doAction(Context context, Uri uri) {
        String action = uri.getPath();
        if (URI_PATH_OPEN.equals(action)) {
            String browser = uri.getQueryParameter("browser");
            // A non-empty browser value other than creditMarket opens nothing.
            if (TextUtils.isEmpty(browser)) {
                CommonWebViewActivity.start(context, uri.getQueryParameter("url"));
            } else {
                if (browser.equals(PATH_OPEN_CREDIT_MARKET)) {
                    CreditMarketWebViewActivity.start(context, uri.getQueryParameter("url"));
                }
            }
        } else if (URI_PATH_OPEN_BROWSER.equals(action)) {
            // Uri.parse throws on a null url, and startActivity throws when no app can view the
            // URI. Both cases are caught and only logged.
            try {
                Uri destinationUri = Uri.parse(uri.getQueryParameter("url"));
                Intent intent = new Intent(Intent.ACTION_VIEW, destinationUri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
