/*
 * When added to XSLScheme, links with host "ui" reach doAction, which shows a toast for the path
 * "/toast" when a text parameter is present; other paths and a missing text do nothing.
 */
package com.obleren.xDesign.scheme;

import android.content.Context;
import android.net.Uri;

import com.obleren.xDesign.XToast;

/**
 * The design library's own links, host "ui": "/toast?text=..." shows the text.
 */
public class UISchemeAction implements SchemeAction {

    public static final String URI_HOST_NAME = "ui";
    public static final String URI_PATH_TOAST = "/toast";

    @Override
    public void doAction(Context context, Uri uri) {
        // The path must match exactly, so "/toast/" and "/Toast" are ignored.
        if (URI_PATH_TOAST.equals(uri.getPath())) {
            // getQueryParameter decodes the value, so "?text=a%20b" shows "a b".
            String text = uri.getQueryParameter("text");
            if (text != null) {
                XToast.makeText(context, text).show();
            }
        }
    }

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
