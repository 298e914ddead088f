/*
 * Opens a Flutter page for "cloudAcademy" scheme links. On the /open path it builds an argument
 * map and sends it through the "flutter_navigator" method of the plugin registered on the
 * FlutterBoost engine; any other path is ignored.
 */
package com.obleren.epocket.route;

import android.content.Context;
import android.net.Uri;

import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.xDesign.scheme.SchemeAction;

import java.util.HashMap;
import java.util.Map;

public class CloudAcadeSchemeAction implements SchemeAction {
    public static final String URI_HOST_NAME = "cloudAcademy";
    public static final String URI_PATH_OPEN = "/open";

    @Override
    public void doAction(Context context, Uri uri) {
        String uriPath = uri.getPath();
        if (URI_PATH_OPEN.equals(uriPath)) {
            Map<String, Object> params = new HashMap<>();
            // A missing url query parameter puts a null value under "url", and isRoot is always
            // sent as true from this handler.
            params.put("url", uri.getQueryParameter("url"));
            params.put("isRoot", true);
            XSLCloudAcadePlugin plugin = (XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class);
            plugin.invokeMethod("flutter_navigator", params, null);
        }
    }

    @Override
    public String getHostName() {
        return URI_HOST_NAME;
    }
}
