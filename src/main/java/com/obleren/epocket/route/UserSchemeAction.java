/*
 * Handles "user" links: /userAuth opens identity authentication using the projectId and
 * excludeProjectId query values, and /login opens login. Both casts require the dispatching
 * context to be an Activity.
 */
package com.obleren.epocket.route;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.drarorel.usercenter.NewUserSystem;
import com.drarorel.usercenter.UserSystem;
import com.obleren.xDesign.scheme.SchemeAction;

public class UserSchemeAction implements SchemeAction {
    private static final String URI_PATH_USER_AUTH = "/userAuth";
    private static final String URI_PATH_USER_LOGIN = "/login";
    public static final String URI_HOST_NAME = "user";

    @Override
    public void doAction(Context context, Uri uri) {
        String uriPath = uri.getPath();
        if (URI_PATH_USER_AUTH.equals(uriPath)) {
            // projectId is passed on as bizCode. Either value is null when its parameter is
            // absent.
            String bizCode = uri.getQueryParameter("projectId");
            String excludeProjectId = uri.getQueryParameter("excludeProjectId");
            UserSystem.goToIdentityAuthActivity((Activity) context, bizCode, excludeProjectId);
        } else if (URI_PATH_USER_LOGIN.equals(uriPath)) {
            NewUserSystem.goToLoginActivity((Activity) context);
        }
    }

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
