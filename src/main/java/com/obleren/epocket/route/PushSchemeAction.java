/*
 * Handles "push" scheme links. /badge sets the app badge from the count query value. /click
 * rebuilds a push payload from the link's query parameters and sends it through PushNavigation, so
 * it passes the same agreement check and routing as a real push.
 */
package com.obleren.epocket.route;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.welveza.push.BadgeUtils;
import com.welveza.push.model.PushMessage;
import com.obleren.xDesign.scheme.SchemeAction;

import java.util.Set;

public class PushSchemeAction implements SchemeAction {
    @Override
    public void doAction(Context context, Uri uri) {
        String path = uri.getPath();
        if (URI_PATH_BADGE.equals(path)) {
            int num;
            try {
                // Integer.parseInt throws NumberFormatException when count is missing or
                // non-numeric, and the badge is then left unchanged.
                num = Integer.parseInt(uri.getQueryParameter("count"));
            } catch (NumberFormatException e) {
                return;
            }
            BadgeUtils.setHWBadgeNum(context, num);
        } else if (URI_PATH_CLICK.equals(path)) {
            JsonObject jsonObject = new JsonObject();
            Set<String> params = uri.getQueryParameterNames();
            // Each query parameter becomes a string property. For example,
            // ?intentType=book&param=12 gives {"intentType":"book","param":"12"}.
            for (String key : params) {
                jsonObject.addProperty(key, uri.getQueryParameter(key));
            }
            PushMessage pushMessage = new PushMessage();
            pushMessage.setContent(jsonObject.toString());
            new PushNavigation(context).doNavigation(pushMessage);
        }
    }

    public static final String URI_PATH_BADGE = "/badge";
    public static final String URI_PATH_CLICK = "/click";

    public static final String URI_HOST_NAME = "push";

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
