/*
 * Starts a VIEW intent for the url in the page's args, acting only on the open action, so
 * whichever app screen handles that link opens.
 */
package com.welveza.xslwebview.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONObject;

/**
 * Opens the app screen that a link names (args {"url": ...}), as the app's schemes route it.
 */
public class XSLRouterPlugin extends XSLWebViewPlugin {

    public XSLRouterPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    @Override
    public void exec(String service, String action, String args) {
        if (!"open".equals(action)) {
            return;
        }
        try {
            String url = new JSONObject(args).getString("url");
            engine.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPluginName() {
        return "XSLRouterPlugin";
    }
}
