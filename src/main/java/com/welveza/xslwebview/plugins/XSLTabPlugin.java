/*
 * Reads show from the page's args and passes it to the subclass's red-dot or tab-bar method,
 * chosen by action.
 */
package com.welveza.xslwebview.plugins;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONObject;

/**
 * The page's control of the app's tab bar: its red dot and whether it shows (args {"show":bool}).
 */
public abstract class XSLTabPlugin extends XSLWebViewPlugin {

    public XSLTabPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    public abstract void toggleTabRedDot(boolean show);

    public abstract void toggleTabBar(boolean show);

    @Override
    public void exec(String service, String action, String args) {
        boolean show;
        try {
            // A missing show key reads as false. Parsing runs before the action check, so args
            // that aren't a JSON object drop even a known action.
            show = new JSONObject(args).optBoolean("show");
        } catch (Exception e) {
            return;
        }
        // Any other action is ignored.
        if ("toggleTabRedDot".equals(action)) {
            toggleTabRedDot(show);
        } else if ("toggleTabBar".equals(action)) {
            toggleTabBar(show);
        }
    }

    @Override
    public String getPluginName() {
        return "XSLTabPlugin";
    }
}
