/*
 * Maps each path of a "revenue" link to a single NewUserSystem navigation call by exact string
 * match. An unmatched or null path does nothing. Only the ID card path reads a query parameter,
 * and it uses that parameter to choose between two screens.
 */
package com.obleren.epocket.route;

import android.content.Context;
import android.net.Uri;

import com.drarorel.usercenter.NewUserSystem;
import com.obleren.xDesign.scheme.SchemeAction;

public class RevenueSchemeAction implements SchemeAction {
    /**
     * Paths are compared with equals against uri.getPath(), so they need the leading slash and the
     * exact case.
     */
    public static final String URI_PATH_BANK_CARD = "/bankCard";
    public static final String URI_PATH_WALLETINFO = "/walletInfo";
    public static final String URI_PATH_DETAIL = "/detail";
    public static final String URI_PATH_XSLCOINPAGE = "/xslcoinPage";
    public static final String URI_PATH_XSLCOINDETAIL = "/xslcoinDetail";
    public static final String URI_PATH_UPLOAD_ID_CARD_VIEW = "/idCard";
    public static final String URI_HOST_NAME = "revenue";

    @Override
    public void doAction(Context context, Uri uri) {
        String uriPath = uri.getPath();
        if (URI_PATH_BANK_CARD.equals(uriPath)) {
            NewUserSystem.goToRevenueBindBankCard(context);
        } else if (URI_PATH_WALLETINFO.equals(uriPath)) {
            NewUserSystem.goToRevenue(context);
        } else if (URI_PATH_DETAIL.equals(uriPath)) {
            NewUserSystem.goToRevenueDetail(context);
        } else if (URI_PATH_XSLCOINPAGE.equals(uriPath)) {
            NewUserSystem.goToXslcoinPage(context);
        } else if (URI_PATH_XSLCOINDETAIL.equals(uriPath)) {
            NewUserSystem.goToXslcoinDetail(context);
        } else if (URI_PATH_UPLOAD_ID_CARD_VIEW.equals(uriPath)) {
            // When isCertInfoPage is absent, the default of false applies.
            // getBooleanQueryParameter treats "false" and "0" as false and any other value as
            // true. So ?isCertInfoPage=1 opens the certification card view, and a link without the
            // parameter opens the revenue ID card.
            boolean isFromCertification = uri.getBooleanQueryParameter("isCertInfoPage", false);
            if (isFromCertification) {
                NewUserSystem.goToCertificationCardView(context);
            } else {
                NewUserSystem.goToRevenueIdCard(context);
            }
        }
    }

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
